package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

/** Test helper: waits for the photos that Glide loads in the background. */
final class Screens {
    private Screens() {
    }

    /** Runs the main looper until every grid cell shows its photo, or two seconds pass. */
    static void waitForThumbnails(final RecyclerView recycler) throws InterruptedException {
        waitUntil(() -> allLoaded(recycler));
    }

    /** Runs the main looper until the background loads make the condition true, or two seconds pass. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean allLoaded(RecyclerView recycler) {
        if (recycler.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
