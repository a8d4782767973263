/*
 * Base for interstitial ad helpers that run a caller's action around an ad, with the timing chosen
 * by the subclass's getAdState. runWhenReady stores the action and runs it before or after
 * triggerAd, or leaves it for handleDismissed or handleFinished, which subclasses call from ad
 * callbacks. A stored action runs at most once and is then cleared, and each path reports the end
 * of the interstitial to AdLoader. The static fields are shared by all helpers; the nested
 * receiver updates them from audio state broadcasts.
 */
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static AudioItem pendingItem;
    static boolean adShown;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    private Runnable pendingAction;
    boolean adEnabled = true;

    /**
     * Always returns true. Under RUN_BEFORE the action runs before the ad is triggered, and under
     * RUN_AFTER it runs after. Under any other state it stays stored until a dismiss or finish
     * callback. The state is read again after triggerAd, so a state change during that call
     * affects the second check.
     */
    public final boolean runWhenReady(Runnable action) {
        this.pendingAction = action;
        // The ad state decides whether the action runs before or after the ad is triggered
        if (getAdState() == AdState.RUN_BEFORE) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        triggerAd();
        if (getAdState() == AdState.RUN_AFTER) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        return true;
    }

    /**
     * Clearing the action after it runs makes any later call a no-op until a new action is stored.
     */
    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    /**
     * Runs the stored action under RUN_ON_DISMISS or RUN_ON_CLOSE, and reports the interstitial
     * finished in every state.
     */
    protected final void handleDismissed() {
        if (getAdState() == AdState.RUN_ON_DISMISS || getAdState() == AdState.RUN_ON_CLOSE) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    /**
     * Only RUN_ON_CLOSE runs the action here, but the finish report to AdLoader happens in every
     * state.
     */
    protected final void handleFinished() {
        if (getAdState() == AdState.RUN_ON_CLOSE) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    /**
     * Empty lifecycle hooks that subclasses may override.
     */
    protected void onActivityStart(Activity activity) {
    }

    protected void onActivityStop(Activity activity) {
    }

    protected void onActivityDestroy(Activity activity) {
    }

    protected abstract int getAdState();

    protected abstract boolean isAdLoaded();

    protected abstract boolean triggerAd();

    protected abstract boolean showAd(Activity activity);

    /**
     * When a Paused state arrives while adShown is set, stores the broadcast's audio item in
     * pendingItem and clears adShown; any other state leaves the shared fields untouched.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String stateName = intent.getStringExtra("");
                switch (AudioService.State.valueOf(stateName)) {
                    case Paused:
                        if (InterstitialHelperBase.adShown) {
                            AudioItem item = intent.getParcelableExtra("");
                            InterstitialHelperBase.pendingItem = item;
                            InterstitialHelperBase.adShown = false;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
