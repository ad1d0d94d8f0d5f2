/*
 * Posted to the UI thread once the shot blur is set. It sets the camera view's alpha to 0 and, if
 * present, runs the follow-up runnable, such as PausePreviewTask.
 */
package com.prisario.camerapro.module.video;

import com.prisario.camerapro.views.PhotoCameraView;

public final class ShotFinishTask implements Runnable {
    public final ShotCallback callback;
    public final PhotoCameraView view;
    public final Runnable runnable;

    public ShotFinishTask(ShotCallback callback, PhotoCameraView view, Runnable runnable) {
        this.callback = callback;
        this.view = view;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        ShotCallback.finishShot(callback, view, runnable);
    }
}
