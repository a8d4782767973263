package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

/** When InterstitialHelperBase runs its pending action, relative to the ad. */
final class AdState {
    static final int RUN_BEFORE = 0;
    static final int RUN_AFTER = 1;
    static final int RUN_ON_DISMISS = 2;
    static final int RUN_ON_CLOSE = 3;

    private AdState() {
    }
}
