package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import android.content.res.Configuration;
import android.content.res.Resources;

/** What the device can do, read from the system alone. */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True on a television, which has no home-screen wallpaper. The system configuration tells the
     * device type, so no Context is needed.
     */
    public static boolean isWallpaperDisabled() {
        int uiModeType = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return uiModeType == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
