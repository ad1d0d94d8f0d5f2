/*
 * After-shot action of a snapshot; it pauses the preview, restarts it and restores the view's
 * alpha.
 */
package com.prisario.camerapro.module.pro.video;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

public final class PausePreviewTask implements Runnable {
    public final VideoModeController owner;

    public final PhotoCameraView view;

    public PausePreviewTask(VideoModeController owner, PhotoCameraView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        view.pausePreview();
        CameraManager.getInstance().reopenCamera(new InitControlViewTask(owner));
        view.postDelayed(new RestoreAlphaTask(view), 500);
    }
}
