// Stand-in for the ad network's settings: the app's code names its ad placements here.
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

public final class AdSettings {
    public enum Placement {
        CONTENT
    }

    private AdSettings() {
    }
}
