/*
 * Posted 300 ms after a resolution change to make the preview opaque again, ending the time it was
 * hidden behind the blur.
 */
package com.prisario.camerapro.module.shortvideo;

import com.prisario.camerapro.views.PhotoCameraView;

public final class ViewShowTask implements Runnable {
    public final PhotoCameraView cameraView;

    public ViewShowTask(PhotoCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public final void run() {
        cameraView.setAlpha(1.0f);
    }
}
