/*
 * Runs on the executor of BFragment.loadData: it calls loadDataInBackgroundThread with the stored
 * value and posts a DataLoadedRunnable to the main thread, skipping both once the fragment
 * reports destroyed.
 */
package com.prisario.base.activity;

import com.mirezo.library.TaskDispatcher;

class LoadDataTask implements Runnable {

    final BFragment fragment;
    final Object data;

    LoadDataTask(BFragment fragment, Object data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        if (fragment.isDestroyed()) {
            return;
        }
        Object result = fragment.loadDataInBackgroundThread(data);
        if (fragment.isDestroyed()) {
            return;
        }
        TaskDispatcher.getInstance().post(new DataLoadedRunnable(this, result));
    }
}
