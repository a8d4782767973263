package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import android.app.Activity;
import android.content.Intent;

/**
 * The optional screen that helps set a wallpaper on a device with no app taking ATTACH_DATA. This
 * app sets none, so the screens set the wallpaper directly instead.
 */
public final class WallpaperFallback {
    private static final Class<? extends Activity> FALLBACK_ACTIVITY = null;

    private WallpaperFallback() {
    }

    /** Whether to offer the "set as" chooser even where the wallpaper could be set directly. */
    public static boolean useChooser() {
        return false;
    }

    public static boolean isAvailable() {
        return FALLBACK_ACTIVITY != null;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FALLBACK_ACTIVITY));
    }
}
