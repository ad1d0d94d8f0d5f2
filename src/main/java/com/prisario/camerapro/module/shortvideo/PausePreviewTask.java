/*
 * Runnable that takeSnapshotIfReady passes to takePhoto. It runs after the blurred snapshot is in
 * place and pauses the preview and restarts the camera through
 * ShortVideoModule.pausePreviewThenResume.
 */
package com.prisario.camerapro.module.shortvideo;

import com.prisario.camerapro.views.PhotoCameraView;

public final class PausePreviewTask implements Runnable {
    public final ShortVideoModule owner;
    public final PhotoCameraView cameraView;

    public PausePreviewTask(ShortVideoModule owner, PhotoCameraView cameraView) {
        this.owner = owner;
        this.cameraView = cameraView;
    }

    @Override
    public final void run() {
        ShortVideoModule.pausePreviewThenResume(owner, cameraView);
    }
}
