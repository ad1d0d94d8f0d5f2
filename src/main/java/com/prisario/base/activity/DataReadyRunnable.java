/*
 * UI-thread step after BackgroundLoader: it passes the loader's original value and the computed
 * result to onDataLoaded, unless the activity was destroyed meanwhile.
 */
package com.prisario.base.activity;

class DataReadyRunnable implements Runnable {

    final BackgroundLoader loader;
    final Object result;

    DataReadyRunnable(BackgroundLoader loader, Object object) {
        this.loader = loader;
        this.result = object;
    }

    public void run() {
        if (loader.activity.isDestroyed()) {
            return;
        }
        loader.activity.onDataLoaded(loader.data, result);
    }
}
