/*
 * takeSnapshotIfReady gives this runnable to takePhoto. Once the shot finishes, it calls
 * pauseAndCapture, which pauses the preview, calls switchCamera and makes the view visible again
 * after 500 ms.
 */
package com.prisario.camerapro.module.video;

import com.prisario.camerapro.views.PhotoCameraView;

public final class PausePreviewTask implements Runnable {
    public final VideoModule module;
    public final PhotoCameraView view;

    public PausePreviewTask(VideoModule videoModule, PhotoCameraView photoCameraView) {
        this.module = videoModule;
        this.view = photoCameraView;
    }

    @Override
    public final void run() {
        VideoModule.pauseAndCapture(this.module, this.view);
    }
}
