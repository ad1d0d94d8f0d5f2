/*
 * Runnable that runs after the blurred snapshot is in place. It pauses the preview, reopens the
 * camera and shows the preview again 500 ms later.
 */
package com.prisario.camerapro.module.shortvideo;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

public final class PausePreviewTask implements Runnable {
    public final ShortVideoController owner;
    public final PhotoCameraView cameraView;

    public PausePreviewTask(ShortVideoController owner, PhotoCameraView cameraView) {
        this.owner = owner;
        this.cameraView = cameraView;
    }

    @Override
    public final void run() {
        cameraView.pausePreview();
        CameraManager.getInstance().reopenCamera(new InitControlViewTask(owner));
        cameraView.postDelayed(new RestoreAlphaTask(cameraView), 500L);
    }
}
