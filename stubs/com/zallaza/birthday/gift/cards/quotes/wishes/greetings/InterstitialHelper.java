// Stand-in for the ad network's interstitial: the network never fills, so no ad is shown and the
// action given to runWhenReady runs right after the attempt (RUN_AFTER).
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.lang.ref.WeakReference;

final class InterstitialHelper extends InterstitialHelperBase {
    /** How many interstitials were asked of the network. */
    int adRequests;
    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    InterstitialHelper(Context context) {
        appContext = context;
        audioReceiver = new AudioServiceReceiver();
        IntentFilter filter = new IntentFilter("");
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(audioReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(audioReceiver, filter);
        }
        requestAd();
    }

    void requestAd() {
        // The network never answers with an ad.
        adRequests++;
    }

    @Override
    protected int getAdState() {
        return AdState.RUN_AFTER;
    }

    @Override
    protected boolean isAdLoaded() {
        return false;
    }

    @Override
    protected boolean triggerAd() {
        Activity activity = currentActivity.get();
        return activity != null && showAd(activity);
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (!isAdLoaded()) {
            return false;
        }
        adShown = true;
        return true;
    }

    @Override
    protected void onActivityStart(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    @Override
    protected void onActivityStop(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }

    @Override
    protected void onActivityDestroy(Activity activity) {
        onActivityStop(activity);
    }
}
