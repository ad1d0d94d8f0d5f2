/*
 * On run, hands a loaded result to onDataLoaded on the fragment held by its LoadDataTask, unless
 * that fragment reports destroyed.
 */
package com.prisario.base.activity;

class DataLoadedRunnable implements Runnable {
    final LoadDataTask loadDataTask;
    final Object loadedData;

    DataLoadedRunnable(final LoadDataTask task, final Object result) {
        this.loadDataTask = task;
        this.loadedData = result;
    }

    @Override
    public void run() {
        if (this.loadDataTask.fragment.isDestroyed()) {
            return;
        }
        this.loadDataTask.fragment.onDataLoaded(this.loadDataTask.data, this.loadedData);
    }
}
