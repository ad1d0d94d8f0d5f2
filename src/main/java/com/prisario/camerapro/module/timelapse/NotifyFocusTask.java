/*
 * Runnable that CameraEventListener posts to the UI thread to tell the time-lapse UI that focusing
 * has finished.
 */
package com.prisario.camerapro.module.timelapse;

public final class NotifyFocusTask implements Runnable {
    public final CameraEventListener callback;

    public NotifyFocusTask(CameraEventListener callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        CameraEventListener.notifyFocusFinished(callback);
    }
}
