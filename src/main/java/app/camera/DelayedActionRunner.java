/*
 * Runs a callback on the main thread but may hold it back first. While ads are enabled, neither
 * named ad is loaded and the device is connected, it checks again once a second up to a total
 * time. After that it waits out whatever remains of a minimum delay counted from resetTimer().
 * Handler message 0 is a one-second check that carries elapsed and total whole seconds in arg1 and
 * arg2, and message 1 is the final delayed run. Only one callback is pending at a time, because
 * schedule and cancel both clear the handler queue.
 */
package app.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.prisario.adv.AdManagerHolder;
import com.mirezo.library.NetworkUtil;

import config.AdConfig;
import task.ThreadPools;

public class DelayedActionRunner {
    private final Context context;
    /**
     * Set by resetTimer(); while it is still 0 the elapsed time is the time since boot, which
     * usually means the total has already passed.
     */
    private long startTime;
    private long delayMs;

    public DelayedActionRunner(Context context) {
        this.context = context;
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (!shouldDelay() || msg.arg1 >= msg.arg2) {
                    runWhenReady((Runnable) msg.obj);
                } else {
                    sendMessageDelayed(obtainMessage(0, msg.arg1 + 1, msg.arg2, msg.obj), 1000);
                }
            } else if (msg.what == 1) {
                ((Runnable) msg.obj).run();
            }
        }
    };

    private void runWhenReady(Runnable runnable) {
        // Example: with delayMs at 3000 and 1200 ms since resetTimer, the run is posted 1800 ms
        // later; once 3000 ms have passed it runs at once.
        long remainDelay = delayMs - (SystemClock.elapsedRealtime() - startTime);
        if (remainDelay > 0) {
            handler.sendMessageDelayed(handler.obtainMessage(1, runnable), remainDelay);
        } else {
            runnable.run();
        }
    }

    // Keep waiting while ads are enabled, neither ad is loaded yet and the check passes
    private boolean shouldDelay() {
        return AdConfig.isAdEnabled() && !AdManagerHolder.getInstance().isAdLoaded("ADMOB_APP_OPEN")
                && !AdManagerHolder.getInstance().isAdLoaded("ADMOB_INTERSTITIAL_MAIN") && isPermitted();
    }

    private boolean isPermitted() {
        try {
            return NetworkUtil.isConnected(context);
        } catch (SecurityException e) {
            // A missing network permission counts as not connected, which ends the wait.
            return false;
        }
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public void resetTimer() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void schedule(final Runnable runnable, long ms, final long total) {
        if (!ThreadPools.isMainThread()) {
            // Posts itself to the main thread so that the handler state is only changed there.
            handler.post(() -> schedule(runnable, ms, total));
            return;
        }

        handler.removeCallbacksAndMessages(null);
        this.delayMs = ms;
        long diff = SystemClock.elapsedRealtime() - startTime;
        if (diff >= total || !shouldDelay()) {
            runWhenReady(runnable);
            return;
        }

        // Aligns the first check to the next whole second; if diff has already reached total's
        // whole seconds the check waits out the rest of total instead.
        int totalSeconds = (int) (total / 1000), elapsedSeconds = (int) (diff / 1000);
        // Example: total 5000 and diff 1300 give a first check 700 ms later with arg1 1 and arg2
        // 5; total 5500 and diff 5200 give one check after 300 ms, which runs the callback because
        // 5 >= 5.
        if (elapsedSeconds < totalSeconds) {
            Message message = handler.obtainMessage(0, elapsedSeconds, totalSeconds, runnable);
            handler.sendMessageDelayed(message, 1000 - diff % 1000);
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(0, elapsedSeconds, totalSeconds, runnable), total - diff);
        }
    }

}
