/*
 * Single-thread executor where each newly submitted task cancels queued and running tasks whose
 * priority is less than or equal to its own, so among equals the latest request wins. Every task
 * runs as a PriorityRunnable, which records itself in a static reference while running and skips
 * its work if it was cancelled before starting. A priority of -1 exempts a task from cancelling
 * others and from being cancelled, and plain Runnables are wrapped with priority 1.
 */
package video.loader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class PriorityExecutor implements Executor {

    /**
     * One core and one maximum thread over an unbounded queue, so tasks run one at a time in
     * submission order.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue());

    {
        // Lets the idle worker end after the keep-alive time, so an unused executor holds no thread.
        this.executor.allowCoreThreadTimeOut(true);
    }

    public static class PriorityRunnable implements Runnable {
        /**
         * Static, so it is shared by every executor instance; it holds the task currently inside
         * run, or null.
         */
        private static final AtomicReference current = new AtomicReference();
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        final int priority;
        private Runnable runnable;

        public PriorityRunnable(int priority) {
            this.priority = priority;
        }

        public PriorityRunnable(int priority, Runnable runnable) {
            this.priority = priority;
            this.runnable = runnable;
        }

        static PriorityRunnable getCurrent() {
            return (PriorityRunnable) current.get();
        }

        public void cancel() {
            this.cancelled.set(true);
        }

        protected void onExecute() {
        }

        public int getPriority() {
            return this.priority;
        }

        public boolean isCancelled() {
            return this.cancelled.get();
        }

        @Override
        public final void run() {
            // Cancellation only skips a task that has not started; a task already running finishes
            // unless its own body checks isCancelled.
            if (!isCancelled()) {
                current.set(this);
                try {
                    if (this.runnable != null) {
                        // The wrapped runnable runs before the onExecute hook; subclasses built
                        // without a runnable use only onExecute.
                        this.runnable.run();
                    }
                    onExecute();
                } catch (Exception e) {
                    // A failing task does not stop the executor
                } catch (Throwable th) {
                    // Errors clear the running marker before they propagate, so a failed task is
                    // not later seen as current.
                    current.set(null);
                    throw th;
                }
                current.set(null);
            }
        }
    }

    private void cancelLowerPriority(PriorityRunnable task) {
        PriorityRunnable priorityRunnable = PriorityRunnable.getCurrent();
        // Cancels the running task only if its priority is not -1 and is at most the new task's
        // priority.
        if (priorityRunnable != null && priorityRunnable.priority != -1 && priorityRunnable.priority <= task.priority) {
            priorityRunnable.cancel();
        }
    }

    private void requeueLowerPriority(PriorityRunnable task) {
        List list = new ArrayList();
        // Drains the whole queue, cancels and drops the entries the new task outranks or equals,
        // and resubmits the rest in their original order. For example, queued priorities 9, -1 and
        // 12 with a new priority-9 task leave -1 and 12. The cast holds because execute wraps
        // everything it queues.
        this.executor.getQueue().drainTo(list);
        if (!list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                PriorityRunnable priorityRunnable = (PriorityRunnable) it.next();
                if (priorityRunnable.priority != -1 && priorityRunnable.priority <= task.priority) {
                    priorityRunnable.cancel();
                    it.remove();
                }
            }
            for (Runnable runnable : (List<Runnable>) list) {
                this.executor.execute(runnable);
            }
        }
    }

    @Override
    public void execute(Runnable runnable) {
        PriorityRunnable priorityRunnable;
        if (runnable instanceof PriorityRunnable) {
            priorityRunnable = (PriorityRunnable) runnable;
        } else {
            priorityRunnable = new PriorityRunnable(1, runnable);
        }
        // Priority -1 tasks are just appended, leaving other tasks untouched.
        if (priorityRunnable.priority != -1) {
            requeueLowerPriority(priorityRunnable);
            cancelLowerPriority(priorityRunnable);
        }
        this.executor.execute(priorityRunnable);
    }

}
