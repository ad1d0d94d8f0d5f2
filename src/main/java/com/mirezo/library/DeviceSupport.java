package com.mirezo.library;

import android.os.Build;

/**
 * What the running Android version lets the permission checks find out or rely on.
 */
public abstract class DeviceSupport {

    /** From Android 6 the overlay permission can be read through Settings.canDrawOverlays. */
    public static boolean isOverlayStateReliable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** From Android 10 activities may no longer be started from the background. */
    public static boolean isBackgroundStartAllowed() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /** From Android 8 notifications can be turned off per channel, so they are checked. */
    public static boolean isNotificationCheckNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Before Android 8 shortcuts go through the launcher's install broadcast, which the system may refuse. */
    public static boolean isShortcutCheckNeeded() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }
}
