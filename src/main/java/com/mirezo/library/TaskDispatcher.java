package com.mirezo.library;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread: now when already there, else posted to the main looper; delayed
 * tasks can be removed before they run.
 */
public class TaskDispatcher {

    private static volatile TaskDispatcher instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TaskDispatcher() {
    }

    public static TaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                if (instance == null) {
                    instance = new TaskDispatcher();
                }
            }
        }
        return instance;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /** Runs the task at once on the main thread, else posts it there. */
    public void runOnMain(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public void runOnMainThread(Runnable task) {
        runOnMain(task);
    }

    public void execute(Runnable task) {
        runOnMain(task);
    }

    /** Removes the task's pending runs. */
    public void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    public void remove(Runnable task) {
        removeCallbacks(task);
    }

    public void cancel(Runnable task) {
        removeCallbacks(task);
    }
}
