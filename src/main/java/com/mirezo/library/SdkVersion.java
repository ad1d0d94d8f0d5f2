/*
 * Compares the running Android API level with fixed thresholds: 23 (M), 24 (N), 26 (O), 29 (Q) and
 * 30 (R).
 */
package com.mirezo.library;

import android.os.Build;

public abstract class SdkVersion {
    public static boolean isAtLeastApi24() {
        return isAtLeastSdk(Build.VERSION_CODES.N);
    }

    public static boolean isAtLeastApi29() {
        return isAtLeastSdk(Build.VERSION_CODES.Q);
    }

    public static boolean isAtLeastApi30() {
        return isAtLeastSdk(Build.VERSION_CODES.R);
    }

    public static boolean isAtLeastApi23() {
        return isAtLeastSdk(Build.VERSION_CODES.M);
    }

    public static boolean isAtLeastApi26() {
        return isAtLeastSdk(Build.VERSION_CODES.O);
    }

    public static boolean isAtLeastSdk(int version) {
        // Inclusive: true also when the device runs exactly the given level.
        return Build.VERSION.SDK_INT >= version;
    }
}
