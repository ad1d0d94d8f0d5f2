/*
 * Posted 500 ms after a preview pause to make the camera view fully opaque again, undoing the zero
 * alpha set while the snapshot was taken.
 */
package com.prisario.camerapro.module.shortvideo;

import com.prisario.camerapro.views.PhotoCameraView;

public final class RestoreAlphaTask implements Runnable {
    public final PhotoCameraView cameraView;

    public RestoreAlphaTask(PhotoCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public final void run() {
        cameraView.setAlpha(1.0f);
    }
}
