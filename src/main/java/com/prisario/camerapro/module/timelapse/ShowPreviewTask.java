/*
 * Runnable that restores a PhotoCameraView to full opacity; it is posted 500 ms after
 * PausePreviewTask pauses the preview.
 */
package com.prisario.camerapro.module.timelapse;

import com.prisario.camerapro.views.PhotoCameraView;

public final class ShowPreviewTask implements Runnable {
    public final PhotoCameraView cameraView;

    public ShowPreviewTask(PhotoCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public final void run() {
        cameraView.setAlpha(1f);
    }
}
