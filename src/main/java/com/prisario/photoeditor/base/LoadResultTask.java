/*
 * UI-thread half of a load. It checks for destruction again, because the activity can be destroyed
 * between posting and running, and then hands the original data and the result to onDataLoaded.
 */
package com.prisario.photoeditor.base;

class LoadResultTask implements Runnable {
    final LoadTask loadTask;
    final Object result;

    LoadResultTask(LoadTask task, Object result) {
        this.loadTask = task;
        this.result = result;
    }

    public void run() {
        if (!this.loadTask.dataLoader.mActivity.isDestroyed()) {
            LoadTask task = this.loadTask;
            task.dataLoader.onDataLoaded(task.data, this.result);
        }
    }
}
