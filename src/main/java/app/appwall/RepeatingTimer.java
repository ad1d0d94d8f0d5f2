/*
 * Runs a task on the main thread once per interval and can pause and resume mid-interval. The
 * Handler posts message 1, which re-arms itself while running and then runs the task. startMillis
 * and accumulatedMillis together record how much of the current interval has passed. This lets a
 * resumed timer wait only for the remaining time.
 */
package app.appwall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class RepeatingTimer {
    private final long intervalMillis;
    private long startMillis;
    private long accumulatedMillis;
    private boolean running;
    private Runnable task;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Pending duplicates are dropped so at most one tick stays queued. The next tick is
            // armed before the task runs, so the task may call pause or reset to cancel it.
            handler.removeMessages(1);
            if (running) {
                startMillis = SystemClock.elapsedRealtime();
                accumulatedMillis = 0;
                handler.sendEmptyMessageDelayed(1, intervalMillis);
            }
            if (task != null) {
                task.run();
            }
        }
    };

    public RepeatingTimer(Runnable task, long intervalMillis) {
        // intervals of 2 seconds or less fall back to 10 seconds
        this.intervalMillis = intervalMillis <= 2000 ? 10000 : intervalMillis;
        this.task = task;
    }

    public void pause() {
        if (running) {
            running = false;
            // With a 10000 ms interval, pausing 4000 ms after start stores 4000, so the next start
            // waits 6000 ms.
            accumulatedMillis += SystemClock.elapsedRealtime() - startMillis;
        }
        handler.removeMessages(1);
    }

    public void reset() {
        // The elapsed time is cleared so the interval restarts in full. If the timer is paused,
        // nothing is queued, and the next start waits the whole interval.
        accumulatedMillis = 0;
        startMillis = SystemClock.elapsedRealtime();
        handler.removeMessages(1);
        if (running) {
            handler.sendEmptyMessageDelayed(1, intervalMillis);
        }
    }

    public void start() {
        if (!running) {
            running = true;
            handler.removeMessages(1);
            // Clamping to zero makes a fully used interval fire at once instead of getting a
            // negative delay.
            long delay = Math.max(0, intervalMillis - accumulatedMillis);
            handler.sendEmptyMessageDelayed(1, delay);
            startMillis = SystemClock.elapsedRealtime();
        }
    }
}
