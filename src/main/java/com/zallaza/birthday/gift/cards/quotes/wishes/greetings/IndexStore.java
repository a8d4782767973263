package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import android.content.Context;
import android.preference.PreferenceManager;

/** The photo index kept in the app's preferences. */
public final class IndexStore {
    static final String CURRENT_INDEX = "current_index";

    private IndexStore() {
    }

    /** Returns the stored index, or -1 when none is stored. */
    public static int getCurrentIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(CURRENT_INDEX, -1);
    }
}
