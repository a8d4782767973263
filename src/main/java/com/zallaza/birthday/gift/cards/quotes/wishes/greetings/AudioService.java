package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

/** The audio states that InterstitialHelperBase.AudioServiceReceiver reads; the app plays no audio. */
final class AudioService {
    enum State {
        Paused
    }

    private AudioService() {
    }
}
