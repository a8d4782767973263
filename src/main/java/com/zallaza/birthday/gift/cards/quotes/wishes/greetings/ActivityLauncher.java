package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import android.app.Activity;
import android.content.Intent;

/** Starts a screen through the app's interstitial helper, so an ad may show first. */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        AdLoader.getInterstitialHelper(activity).runWhenReady(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
