package com.mirezo.library;

import android.util.Log;

/**
 * The app's log switches and log output. Messages and errors are written to logcat only while
 * {@link #enabled} is set; the debug, verbose, strict and test flags gate callers' extra checks
 * and logs, and are off in a release.
 */
public class Logger {

    /** Writes messages and errors to logcat; the app's start sets it. */
    public static boolean enabled;

    /** Debug build: callers log their steps. */
    public static boolean debug;
    public static boolean DEBUG;
    public static boolean isDebug;
    public static boolean debugEnabled;

    /** Callers log every step, such as each queued ad. */
    public static boolean verbose;
    public static boolean VERBOSE;

    /** Callers check conditions that only a development build enforces. */
    public static boolean strictMode;

    /** Callers use test servers and settings. */
    public static boolean testMode;
    public static boolean TEST;

    protected Logger() {
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, Throwable e) {
        if (enabled) {
            Log.e(tag, String.valueOf(e), e);
        }
    }

    public static void e(String tag, Throwable e) {
        error(tag, e);
    }

    public static void logError(String tag, Throwable e) {
        error(tag, e);
    }

    public static void logException(String tag, Throwable e) {
        error(tag, e);
    }

    public static void logThrowable(String tag, Throwable e) {
        error(tag, e);
    }
}
