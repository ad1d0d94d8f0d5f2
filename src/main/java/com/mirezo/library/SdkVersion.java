package com.mirezo.library;

import android.os.Build;

public abstract class SdkVersion {
    public static boolean isAtLeastApi24() {
        return isAtLeastSdk(24);
    }

    public static boolean isAtLeastApi29() {
        return isAtLeastSdk(29);
    }

    public static boolean isAtLeastApi30() {
        return isAtLeastSdk(30);
    }

    public static boolean isAtLeastApi23() {
        return isAtLeastSdk(23);
    }

    public static boolean isAtLeastApi26() {
        return isAtLeastSdk(26);
    }

    /**
     * True when the device API level is the given one or newer, e.g. 29 on an API 30 device.
     */
    public static boolean isAtLeastSdk(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
