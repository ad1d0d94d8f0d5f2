/*
 * Runs callback.searchData on the shared IO executor and never starts a second task while the
 * current one is in state 1. A request made during a run only sets pending, and a later runPending
 * call turns that flag into a new search.
 */
package app.gallery.util;

import task.ThreadPools;

/**
 * 搜索调度器：当搜索任务正在执行时记下新请求，调用 runPending 时再执行
 */
public class SearchScheduler {
    private final SearchCallback callback;
    private boolean pending;
    private SearchRunnable task;

    public interface SearchCallback {
        void searchData();
    }

    public SearchScheduler(SearchCallback callback) {
        this.callback = callback;
    }

    public void runPending() {
        if (pending) {
            pending = false;
            startSearch();
        }
    }

    public void startSearch() {
        // No task or a finished one (state 2) starts a fresh task. A task that is queued but not
        // yet started (state 0) matches neither branch, so the request is dropped.
        if (task == null || task.getState() == 2) {
            task = new SearchRunnable();
            ThreadPools.getIoExecutor().execute(task);
        } else if (task.getState() == 1) {
            pending = true;
        }
    }

    public class SearchRunnable implements Runnable {
        // 0：未开始，1：执行中，2：已完成
        private volatile int state = 0;

        public int getState() {
            return state;
        }

        @Override
        public void run() {
            state = 1;
            callback.searchData();
            state = 2;
        }
    }
}
