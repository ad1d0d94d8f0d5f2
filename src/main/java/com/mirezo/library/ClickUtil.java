package com.mirezo.library;

import android.os.SystemClock;

public abstract class ClickUtil {
    /**
     * One timestamp is shared by both methods, so a pass through either one throttles the other.
     * Access is not synchronized.
     */
    private static long lastTime = 0L;

    public static boolean isIntervalElapsed() {
        long now = SystemClock.elapsedRealtime();
        // Passes only when strictly more than 680 ms have passed since the last accepted call.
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

}
