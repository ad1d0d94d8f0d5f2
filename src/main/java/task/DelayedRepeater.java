/*
 * Runs a task repeatedly on a View's message queue: the first run comes after an initial delay,
 * and each later run after a delay that the interval function computes from the number of
 * completed runs. start either begins the cycle or resumes it after pause, and pause cancels the
 * pending tick while remembering how long was left. The tick checks the shared started and paused
 * flags both before and after the task, so a pause issued in between stops rescheduling.
 */
package task;

import android.os.SystemClock;
import android.view.View;

public class DelayedRepeater {
    private final long initialDelay;
    private final IntervalFunction intervalFunction;

    private final Scheduler scheduler;
    private final Runnable tickTask;

    private boolean started = false;
    private boolean paused = false;
    /**
     * Uptime in milliseconds at which the currently posted tick is due.
     */
    private long nextFireTime = 0;
    private long pausedRemaining = -1; // Remaining delay time when paused.
    private int runCount = 0;

    private DelayedRepeater(
            final Scheduler scheduler,
            final long initialDelay,
            final IntervalFunction intervalFunction,
            final Runnable task)
    {
        this.scheduler = scheduler;
        this.initialDelay = initialDelay;
        this.intervalFunction = intervalFunction;
        this.tickTask = new TickTask(task);
    }

    public static DelayedRepeater createWithFixedInterval(
            final View view,
            final long initialDelay,
            final long interval,
            final Runnable task)
    {
        return new DelayedRepeater(
                new ViewScheduler(view), initialDelay, new ConstantInterval(interval), task);
    }

    public static DelayedRepeater createWithIntervalFunction(
            final View view,
            final long initialDelay,
            final IntervalFunction intervalFunction,
            final Runnable task)
    {
        return new DelayedRepeater(
                new ViewScheduler(view), initialDelay, intervalFunction, task);
    }

    public boolean pause() {
        if (!started || paused) {
            return false;
        }

        if (nextFireTime > 0) {
            final long now = SystemClock.uptimeMillis();
            // Example: a tick due at 10500 that is paused at 10200 leaves 300; an overdue tick is
            // clamped to 0, so resuming fires it at once.
            final long remaining = nextFireTime - now;
            pausedRemaining = remaining >= 0 ? remaining : 0;
            scheduler.cancel(tickTask);
        } else {
            pausedRemaining = 0;
        }

        paused = true;
        return true;
    }

    public boolean start() {
        if (started) {
            if (!paused) {
                return false;
            }

            // Resume from pause...
            long remaining = pausedRemaining;
            // -1 means no saved delay, which resumes immediately; the saved value is cleared so it
            // is used only once.
            if (remaining >= 0) {
                pausedRemaining = -1;
            } else {
                remaining = 0;
            }
            nextFireTime = SystemClock.uptimeMillis() + remaining;
            scheduler.postDelayed(tickTask, remaining);
            paused = false;
        } else {
            started = true;
            paused = false;
            // Reached on the first start only, since a second start while running returned false
            // above.
            nextFireTime = SystemClock.uptimeMillis() + initialDelay;
            scheduler.postDelayed(tickTask, initialDelay);
        }

        return true;
    }

    public interface IntervalFunction {
        long getIntervalFor(int runCount);
    }

    public static class ConstantInterval implements IntervalFunction {
        private final long interval;

        public ConstantInterval(long interval) {
            this.interval = interval;
        }

        public long getIntervalFor(int runCount) {
            return interval;
        }
    }

    private class TickTask implements Runnable {
        private final Runnable task;

        public TickTask(Runnable task) {
            this.task = task;
        }

        public void run() {
            if (!started || paused) {
                return;
            }

            task.run();
            // The count is raised before the interval lookup, so the first repeat asks for
            // runCount 1.
            ++runCount;

            // The task itself may have called pause, which saved a remaining time of 0 because
            // nextFireTime had already passed.
            if (!started || paused) {
                return;
            }

            final long interval = intervalFunction.getIntervalFor(runCount);
            nextFireTime = SystemClock.uptimeMillis() + interval;
            // Reposts the same TickTask instance, which is the object pause cancels through
            // removeCallbacks.
            scheduler.postDelayed(this, interval);
        }
    }

    private interface Scheduler {
        public void postDelayed(Runnable command, long delayMillis);
        public void cancel(Runnable command);
    }

    private static class ViewScheduler implements Scheduler {
        private final View view;

        private ViewScheduler(View view) {
            this.view = view;
        }

        public void postDelayed(Runnable command, long delayMillis) {
            view.postDelayed(command, delayMillis);
        }

        public void cancel(Runnable command) {
            view.removeCallbacks(command);
        }
    }
}
