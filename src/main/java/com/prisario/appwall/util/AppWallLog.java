package com.prisario.appwall.util;

import android.util.Log;

/**
 * Log switch of the app wall: on in test mode (AppWallConfig), when the wall logs its loads and
 * queries; errors are always written.
 */
public class AppWallLog {

    private static boolean sDebug;

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
