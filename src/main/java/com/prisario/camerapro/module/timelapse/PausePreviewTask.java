/*
 * Runnable that, when run, hands the module and camera view to
 * TimeLapseModule.pausePreviewAndShoot to pause, restart and fade in the preview.
 */
package com.prisario.camerapro.module.timelapse;

import com.prisario.camerapro.views.PhotoCameraView;

public final class PausePreviewTask implements Runnable {
    public final TimeLapseModule timeLapse;
    public final PhotoCameraView cameraView;

    public PausePreviewTask(TimeLapseModule timeLapse, PhotoCameraView cameraView) {
        this.timeLapse = timeLapse;
        this.cameraView = cameraView;
    }

    @Override
    public final void run() {
        TimeLapseModule.pausePreviewAndShoot(timeLapse, cameraView);
    }
}
