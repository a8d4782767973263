/*
 * Robolectric tests of ad behaviour. Each screen's banner slot must hold one placeholder view, and
 * the app's interstitial helper must run the pending action without showing an ad. A scripted
 * helper drives each other AdState through runWhenReady and the finish and dismiss callbacks, and
 * records the order of ad and action in a shared log. Further tests check that the audio-pause
 * receiver clears the kept item only after an ad was shown, and that grid thumbnails decode as
 * ARGB_8888.
 */
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The banner slots, InterstitialHelperBase's rules, its audio receiver, the Glide module. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Cast so the tests can read its adRequests counter. Each test reads the counter before acting
     * and compares only the change, because earlier tests may already have raised it.
     */
    private final InterstitialHelper appHelper =
            (InterstitialHelper) AdLoader.getInterstitialHelper(RuntimeEnvironment.getApplication());
    /**
     * Records, in order, each run of the action and each ad a scripted helper triggers; the tests
     * compare this sequence.
     */
    private final List<String> log = new ArrayList<>();
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            log.add("action");
        }
    };

    @Test
    public void everyScreenShowsTheBannerPlaceholder() {
        for (Class<? extends Activity> screen : new Class[]{Gallery112896.class, Gallery112896_Content.class,
                Gallery112901.class, Gallery112901_Content.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            LinearLayout slot = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
            assertEquals(1, slot.getChildCount());
            assertEquals("Ad", ((TextView) slot.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void appHelperRunsTheActionAfterTheAdThatNeverCame() {
        int requests = appHelper.adRequests;
        assertEquals(AdState.RUN_AFTER, appHelper.getAdState());
        // The log size is checked as soon as runWhenReady returns, with no looper step, so the
        // action must run synchronously.
        appHelper.runWhenReady(action);
        assertEquals(1, log.size());
        assertEquals(requests + 1, appHelper.adRequests);
        assertFalse(InterstitialHelperBase.adShown);
    }

    @Test
    public void runBeforeRunsTheActionBeforeTheAd() {
        int requests = appHelper.adRequests;
        // The scripted ad is always loaded and always triggers, so only the state decides the
        // order.
        new ScriptedHelper(AdState.RUN_BEFORE).runWhenReady(action);
        assertEquals(List.of("action", "ad"), log);
        // A different helper ran, yet the test expects the app helper's counter to rise, so the
        // count is shared across helpers.
        assertEquals(requests + 1, appHelper.adRequests);
    }

    @Test
    public void runOnDismissWaitsForTheDismissAndRunsOnce() {
        int requests = appHelper.adRequests;
        ScriptedHelper helper = new ScriptedHelper(AdState.RUN_ON_DISMISS);
        helper.runWhenReady(action);
        assertEquals(List.of("ad"), log);
        // In RUN_ON_DISMISS, a finish alone leaves the action waiting.
        helper.handleFinished();
        assertEquals(List.of("ad"), log);
        helper.handleDismissed();
        // The second dismiss must not run the action again, so the log keeps a single "action".
        helper.handleDismissed();
        assertEquals(List.of("ad", "action"), log);
        // The test expects three more requests over this whole sequence of calls.
        assertEquals(requests + 3, appHelper.adRequests);
    }

    @Test
    public void runOnCloseRunsOnTheFinishAndOnlyOnce() {
        int requests = appHelper.adRequests;
        ScriptedHelper helper = new ScriptedHelper(AdState.RUN_ON_CLOSE);
        helper.runWhenReady(action);
        assertEquals(List.of("ad"), log);
        // In RUN_ON_CLOSE the finish runs the action, and the dismiss that follows adds nothing.
        helper.handleFinished();
        helper.handleDismissed();
        assertEquals(List.of("ad", "action"), log);
        assertEquals(requests + 2, appHelper.adRequests);

        // A dismiss alone runs it too.
        ScriptedHelper dismissed = new ScriptedHelper(AdState.RUN_ON_CLOSE);
        dismissed.runWhenReady(action);
        dismissed.handleDismissed();
        assertEquals(List.of("ad", "action", "ad", "action"), log);
    }

    @Test
    public void audioPauseIsKeptOnlyAfterAnAdWasShown() {
        AudioItem earlier = new AudioItem();
        // Seeds a kept item, so the first pause can show that it is left alone while adShown is
        // false.
        InterstitialHelperBase.pendingItem = earlier;
        InterstitialHelperBase.adShown = false;
        paused();
        assertSame(earlier, InterstitialHelperBase.pendingItem);

        InterstitialHelperBase.adShown = true;
        paused();
        // The pause's item replaces the kept one: with its extra holding the state, it is null.
        assertNull(InterstitialHelperBase.pendingItem);
        // Handling a pause after an ad also resets adShown.
        assertFalse(InterstitialHelperBase.adShown);
    }

    @Test
    public void indexThumbnailsAreDecodedAsArgb8888ByTheGlideModule() throws Exception {
        Activity activity = Robolectric.buildActivity(Gallery112901.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Glide decodes off the main thread, so the test waits for every cell's drawable before
        // reading a bitmap's config.
        Screens.waitForThumbnails(grid);
        BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable();
        assertEquals(Bitmap.Config.ARGB_8888, thumbnail.getBitmap().getConfig());
    }

    /**
     * Sends a pause broadcast with the "Paused" state name as its extra, then idles the main
     * looper so the receiver has run before the caller asserts.
     */
    private static void paused() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("").putExtra("", "Paused"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A helper in the states the app's stand-in does not take, logging when its ad is triggered. */
    private final class ScriptedHelper extends InterstitialHelperBase {
        private final int state;

        ScriptedHelper(int state) {
            this.state = state;
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean isAdLoaded() {
            return true;
        }

        /**
         * Logs "ad" in place of showing one, and returns true so the helper treats the ad as
         * triggered.
         */
        @Override
        protected boolean triggerAd() {
            log.add("ad");
            return true;
        }

        @Override
        protected boolean showAd(Activity activity) {
            return true;
        }
    }
}
