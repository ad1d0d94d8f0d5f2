/*
 * PausePreviewTask posts this with a 500 ms delay to set the camera view's alpha back to 1, so the
 * preview shows again.
 */
package com.prisario.camerapro.module.video;

import com.prisario.camerapro.views.PhotoCameraView;

public final class ShowCameraViewTask implements Runnable {
    public final PhotoCameraView view;

    public ShowCameraViewTask(PhotoCameraView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setAlpha(1.0f);
    }
}
