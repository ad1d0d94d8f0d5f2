/*
 * Runnable run on the UI thread that sets the preview's alpha to zero and then runs the follow-up
 * runnable if one was given.
 */
package com.prisario.camerapro.module.timelapse;

import com.prisario.camerapro.views.PhotoCameraView;

public final class HidePreviewTask implements Runnable {
    public final PhotoCameraView view;
    public final Runnable runnable;

    public HidePreviewTask(PhotoCameraView view, Runnable runnable) {
        this.view = view;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        ShotWithRunnableCallback.hidePreviewAndRun(view, runnable);
    }
}
