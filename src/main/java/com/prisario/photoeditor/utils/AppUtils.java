/*
 * Two static helpers: a two-second click throttle whose single timestamp is shared by every
 * caller, and a check for an install that has never been updated.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

public class AppUtils {
    private static long lastClickTime;

    /**
     * Returns false and records the time when more than 2000ms have passed since the last accepted
     * click. Otherwise it returns true without moving the timestamp, so taps stay blocked until 2s
     * after the accepted one.
     */
    public static boolean isFastClick() {
        long curTime = SystemClock.elapsedRealtime();
        if (curTime - lastClickTime > 2000) {
            lastClickTime = curTime;
            return false;
        }
        return true;
    }

    public static boolean isFirstInstall(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only when the install and last-update times are equal; a failed package lookup
        // gives false.
        if (pInfo == null || pInfo.firstInstallTime != pInfo.lastUpdateTime) {
            return false;
        }
        return true;
    }
}
