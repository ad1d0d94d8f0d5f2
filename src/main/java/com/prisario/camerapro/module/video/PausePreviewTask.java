/*
 * Follow-up of a snapshot. Once the shot finishes, it pauses the preview, reopens the camera and
 * makes the view visible again after 500 ms.
 */
package com.prisario.camerapro.module.video;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

public final class PausePreviewTask implements Runnable {
    public final VideoMode module;
    public final PhotoCameraView view;

    public PausePreviewTask(VideoMode module, PhotoCameraView view) {
        this.module = module;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.pausePreview();
        CameraManager.getInstance().reopenCamera(new InitControlViewTask(this.module));
        this.view.postDelayed(new ShowCameraViewTask(this.view), 500);
    }
}
