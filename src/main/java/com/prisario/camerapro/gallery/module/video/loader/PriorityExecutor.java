/*
 * Runs every task on one worker thread in submission order. A prioritized submission drops waiting
 * tasks of equal or lower priority and flags the running one as cancelled. Plain runnables are
 * wrapped with priority 1, so every queued item is a PriorityTask. Priority -1 marks a task that
 * neither cancels others nor can be cancelled by them.
 */
package com.prisario.camerapro.gallery.module.video.loader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Single-threaded executor that cancels lower priority tasks when a prioritized task arrives.
 */
public class PriorityExecutor implements Executor {

    private final ThreadPoolExecutor executor;

    public PriorityExecutor() {
        // One core thread, one maximum thread and an unbounded queue, so tasks never run
        // concurrently and are never rejected for lack of capacity.
        executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES,
                new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void execute(Runnable origin) {
        PriorityTask task;
        if (origin instanceof PriorityTask) {
            task = (PriorityTask) origin;
        } else {
            task = new PriorityTask(1, origin);
        }
        // If run with a priority, cancel all the lower priority tasks
        if (task.priority != -1) {
            // Example: submitting priority 5 removes queued tasks of priority 1 and 5 but keeps
            // those of 7 or -1.
            cancelQueuedLower(task);
            cancelCurrentIfLower(task);
        }
        executor.execute(task);
    }

    /**
     * Cancel the currently running task if it is lower priority
     */
    private void cancelCurrentIfLower(PriorityTask task) {
        PriorityTask currentTask = PriorityTask.getCurrent();
        if (currentTask == null || currentTask.priority == -1)
            return;
        // Cancelling only sets the flag, and run() checks it just before starting. An already
        // running task therefore goes on unless its own code polls isCancelled.
        if (currentTask.priority <= task.priority) {
            currentTask.cancel();
        }
    }

    /**
     * Cancel queued tasks if they are lower priority
     */
    private void cancelQueuedLower(PriorityTask task) {
        List<Runnable> drained = new ArrayList<>();
        // Draining empties the queue so the surviving tasks can be re-queued in their original
        // relative order, ahead of the new task.
        executor.getQueue().drainTo(drained);
        if (!drained.isEmpty()) {
            for (Iterator<Runnable> iterator = drained.iterator(); iterator.hasNext(); ) {
                Runnable r = iterator.next();
                // The cast holds because execute wraps every runnable in a PriorityTask before
                // queueing it.
                PriorityTask queuedTask = (PriorityTask) r;
                if (queuedTask.priority != -1 && queuedTask.priority <= task.priority) {
                    queuedTask.cancel();
                    iterator.remove();
                }
            }
            for (Runnable runnable : drained) {
                executor.execute(runnable);
            }
        }
    }

    public static class PriorityTask implements Runnable {

        /**
         * Static, so one slot is shared by all tasks of all executors. It holds the task whose run
         * is in progress, or null.
         */
        private static final AtomicReference<PriorityTask> current = new AtomicReference<>();
        final int priority;
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        private Runnable task;

        public PriorityTask(int priority) {
            this.priority = priority;
        }

        public PriorityTask(int priority, Runnable task) {
            this.priority = priority;
            this.task = task;
        }

        static PriorityTask getCurrent() {
            return current.get();
        }

        public void cancel() {
            cancelled.set(true);
        }

        protected void afterRun() {
        }

        public boolean isCancelled() {
            return cancelled.get();
        }

        /**
         * A cancelled task does nothing at all. afterRun runs only if the wrapped task returned
         * normally, any exception is swallowed, and current is reset in finally either way.
         */
        @Override
        public final void run() {
            if (!isCancelled()) {
                current.set(this);
                try {
                    if (task != null)
                        task.run();
                    afterRun();
                } catch (Exception ignored) {
                } finally {
                    current.set(null);
                }
            }
        }
    }
}
