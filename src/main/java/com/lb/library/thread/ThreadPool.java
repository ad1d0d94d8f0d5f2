package com.lb.library.thread;

import java.util.concurrent.Executor;

import task.ThreadPools;

/**
 * Background executors: general work, downloads, and one-at-a-time tasks.
 */
public class ThreadPool {

    private static final ThreadPool instance = new ThreadPool();

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return instance;
    }

    /** Runs the task on the general background executor. */
    public void execute(Runnable task) {
        getExecutor().execute(task);
    }

    public static Executor getExecutor() {
        return ThreadPools.getIoExecutor();
    }

    public static Executor getIoExecutor() {
        return ThreadPools.getIoExecutor();
    }

    public static Executor getDownloadExecutor() {
        return ThreadPools.getNetExecutor();
    }

    /** Runs tasks one at a time, in the order given. */
    public static Executor getPoolExecutor() {
        return ThreadPools.getQuickExecutor();
    }
}
