/*
 * After-shot action of a snapshot; it pauses the preview, restarts it and restores the view's
 * alpha through ProVideoMode.pausePreviewAndShot.
 */
package com.prisario.camerapro.module.pro.video;

import com.prisario.camerapro.views.PhotoCameraView;

public final class PausePreviewTask implements Runnable {
    public final ProVideoMode owner;

    public final PhotoCameraView view;

    public PausePreviewTask(ProVideoMode owner, PhotoCameraView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        ProVideoMode.pausePreviewAndShot(owner, view);
    }
}
