/*
 * Debounces clicks with one shared timestamp: a check passes when more than the interval has gone
 * by since the last passing check, and only a pass moves the timestamp. Every alias forwards to
 * one of the two checks, so all of them share lastTime and return true for an accepted click.
 */
package com.mirezo.library;

import android.os.SystemClock;

public abstract class ClickUtil {
    /**
     * Last accepted time on the elapsedRealtime clock; it starts at 0, so the first check passes
     * once the device has been up longer than the interval.
     */
    private static long lastTime = 0L;

    public static boolean isIntervalElapsed() {
        long now = SystemClock.elapsedRealtime();
        // Example with 680: passes at 1000 ms, fails at 1500 (500 since the last pass), passes at
        // 1700 (700); the failure at 1500 does not move lastTime.
        if (now - lastTime > 680) {
            lastTime = now;
            return true;
        } else {
            return false;
        }
    }

    //ms
    public static boolean isIntervalElapsedFor(long delta) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastTime > delta) {
            lastTime = now;
            return true;
        } else {
            return false;
        }
    }

    // The names callers use: each passes when the interval since the last accepted click is over.

    public static boolean canClick() {
        return isIntervalElapsed();
    }

    public static boolean canClick(long delta) {
        return isIntervalElapsedFor(delta);
    }

    public static boolean isClickAllowed() {
        return isIntervalElapsed();
    }

    public static boolean isClickAllowed(long delta) {
        return isIntervalElapsedFor(delta);
    }

    public static boolean isValidClick() {
        return isIntervalElapsed();
    }

    public static boolean isValidClick(long delta) {
        return isIntervalElapsedFor(delta);
    }

    public static boolean isFastClick() {
        return isIntervalElapsed();
    }

    public static boolean isFastClick(long delta) {
        return isIntervalElapsedFor(delta);
    }

    public static boolean isNotFastClick() {
        return isIntervalElapsed();
    }

    public static boolean isNotFastClick(long delta) {
        return isIntervalElapsedFor(delta);
    }

    public static boolean isClickValid() {
        return isIntervalElapsed();
    }

    public static boolean isClickValid(long delta) {
        return isIntervalElapsedFor(delta);
    }

    public static boolean isClickable() {
        return isIntervalElapsed();
    }

    public static boolean isClickable(long delta) {
        return isIntervalElapsedFor(delta);
    }

    public static boolean isIntervalPassed() {
        return isIntervalElapsed();
    }

    public static boolean isIntervalPassed(long delta) {
        return isIntervalElapsedFor(delta);
    }
}
