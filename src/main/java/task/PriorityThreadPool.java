/*
 * Runs submitted tasks one at a time on a lazily started HandlerThread and tracks every posted but
 * unfinished task in a pending list. A submission whose priority is not -1 flags as cancelled each
 * pending task whose priority is also not -1 and not higher, so newer work supersedes equal or
 * lower work. Cancelled tasks still reach the thread but skip their body. Each task reports back
 * through onTaskDone, which removes it from the list.
 */
package task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.mirezo.library.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单线程优先级任务执行器
 *
 */
public class PriorityThreadPool implements Executor, TaskDoneListener {
    private final int defaultPriority;
    private final byte[] handlerLock = new byte[0];
    private final byte[] queueLock = new byte[0];
    /**
     * Volatile so the unsynchronized null check in getHandler sees a fully published Handler.
     */
    private volatile Handler handler;

    private final List<PriorityTask> pending = new LinkedList<PriorityTask>();

    public PriorityThreadPool() {
        this(-1);
    }

    public PriorityThreadPool(int defaultPriority) {
        this.defaultPriority = defaultPriority;
    }

    @Override
    public void onTaskDone(PriorityThreadPool.PriorityTask task) {
        synchronized (queueLock) {
            pending.remove(task);
        }
    }

    /**
     * 获取任务执行的handler
     */
    public Handler getHandler() {
        // Double-checked: only the first caller starts the thread, and getLooper blocks until the
        // thread's Looper is ready.
        if (handler == null) {
            synchronized (handlerLock) {
                if (handler == null) {
                    final HandlerThread playerThread = new HandlerThread("PlayerThread", Process.THREAD_PRIORITY_URGENT_AUDIO) {
                        public void run() {
                            if (Logger.isDebug) {
                                Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": start");
                            }
                            super.run();
                            if (Logger.isDebug) {
                                Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": end");
                            }
                        }
                    };
                    playerThread.start();
                    synchronized (handlerLock) {
                        handler = new Handler(playerThread.getLooper());
                    }
                }
            }
        }
        return handler;
    }

    /**
     * 提交任务；若任务优先级不为-1，则取消队列中优先级小于等于它的任务
     */
    public void execute(Runnable task) {
        PriorityTask tmp;
        if (task instanceof PriorityTask) {
            tmp = (PriorityTask) task;
        } else {
            // Plain Runnables get the pool's default priority, which is -1 unless the constructor
            // was given another value.
            tmp = new PriorityTask(defaultPriority, task);
        }
        final PriorityTask finalTask = tmp;
        finalTask.setListener(this);
        synchronized (queueLock) {
            // Example: with pending priorities [-1, 2, 5], a new task of priority 3 cancels only
            // the 2, while a new 5 cancels both 2 and 5.
            if (finalTask.getPriority() != -1) {
                for (PriorityTask task2 : pending) {
                    if (task2.getPriority() != -1 && task2.getPriority() <= finalTask.getPriority()) {
                        task2.cancel();
                    }
                }
            }
            // Added before posting, so a later submission can cancel it even before it starts.
            pending.add(finalTask);
        }
        final Handler handler = getHandler();
        // Cancelled tasks stay in the Handler queue and are skipped when they run.
        handler.post(finalTask);
    }

    public static class PriorityTask implements Runnable {
        private final int priority;
        private final Runnable task;
        private final AtomicBoolean cancelled;
        private TaskDoneListener listener;

        public PriorityTask(int priority, Runnable task) {
            this.priority = priority;
            this.task = task;
            cancelled = new AtomicBoolean(false);
        }

        public void cancel() {
            cancelled.set(true);
        }

        public void onFinish() {
        }

        public int getPriority() {
            return priority;
        }

        public boolean isCancelled() {
            return cancelled.get();
        }

        public void setListener(TaskDoneListener listener) {
            this.listener = listener;
        }

        public final void run() {
            // The flag is read only here, so cancelling a task that is already inside task.run
            // does not stop it.
            if (!isCancelled()) {
                if (task != null) {
                    task.run();
                }
                onFinish();
            }
            // Called even for cancelled tasks, so the pool drops them from pending.
            if (listener != null) {
                listener.onTaskDone(this);
            }
            if (Logger.isDebug) {
                Log.d("PriorityRunnable", "PlayerThread " + Thread.currentThread().getId() + ": priority " + priority + " end");
            }
        }
    }
}
