/*
 * CameraCallback.onAutoFocusComplete posts this to the UI thread, so the video UI's
 * notifyFinishFocus runs there and not on the thread that delivered the callback.
 */
package com.prisario.camerapro.module.video;

public final class NotifyFocusFinishTask implements Runnable {
    public final CameraCallback callback;

    public NotifyFocusFinishTask(CameraCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        CameraCallback.notifyFocusFinish(this.callback);
    }
}
