// Stand-in for the ad network, which this build cannot reach: it never fills. A banner slot gets
// a plain placeholder, and the interstitial helper shows no ad but still runs every action.
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader {
    private static InterstitialHelper interstitialHelper;

    private AdLoader() {
    }

    /** Fills the banner slot with a placeholder, as no banner ever arrives. */
    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        if (layout == null) {
            return;
        }
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                activity.getResources().getDisplayMetrics());
        layout.removeAllViews();
        layout.addView(placeholder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /** The app's one interstitial helper. */
    public static InterstitialHelperBase getInterstitialHelper(Context context) {
        Context appContext = context.getApplicationContext();
        if (interstitialHelper == null || InterstitialHelperBase.appContext != appContext) {
            interstitialHelper = new InterstitialHelper(appContext);
        }
        return interstitialHelper;
    }

    /** Told after each interstitial: asks the network for the next one. */
    public static void onInterstitialFinished() {
        if (interstitialHelper != null) {
            interstitialHelper.requestAd();
        }
    }
}
