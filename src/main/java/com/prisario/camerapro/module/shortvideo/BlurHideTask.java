/*
 * UI-thread step after the blur is set: it makes the preview fully transparent, then runs the
 * caller's runnable if there is one.
 */
package com.prisario.camerapro.module.shortvideo;

import com.prisario.camerapro.views.PhotoCameraView;

public final class BlurHideTask implements Runnable {
    public final PhotoCameraView cameraView;
    public final Runnable callback;

    public BlurHideTask(PhotoCameraView cameraView, Runnable callback) {
        this.cameraView = cameraView;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BlurCaptureCallback.hideViewAndRun(cameraView, callback);
    }
}
