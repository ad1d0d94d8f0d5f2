/*
 * Runs on the executor given to loadData: it calls loadDataInBackgroundThread with the stored
 * value and posts a DataReadyRunnable to the UI thread. It skips either step once the activity
 * reports destroyed.
 */
package com.prisario.base.activity;

class BackgroundLoader implements Runnable {

    final BActivity activity;
    final Object data;

    BackgroundLoader(BActivity activity, Object data) {
        this.activity = activity;
        this.data = data;
    }

    public void run() {
        if (activity.isDestroyed()) {
            return;
        }
        Object result = activity.loadDataInBackgroundThread(data);
        if (activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(new DataReadyRunnable(this, result));
    }
}
