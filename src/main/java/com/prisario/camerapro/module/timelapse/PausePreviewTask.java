/*
 * Runnable that, when run, pauses, restarts and fades in the preview of the
 * module's camera view.
 */
package com.prisario.camerapro.module.timelapse;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

public final class PausePreviewTask implements Runnable {
    public final TimeLapseModule timeLapse;
    public final PhotoCameraView cameraView;

    public PausePreviewTask(TimeLapseModule timeLapse, PhotoCameraView cameraView) {
        this.timeLapse = timeLapse;
        this.cameraView = cameraView;
    }

    @Override
    public final void run() {
        cameraView.pausePreview();
        CameraManager.getInstance().reopenCamera(new InitControlViewTask(timeLapse));
        cameraView.postDelayed(new ShowPreviewTask(cameraView), 500);
    }
}
