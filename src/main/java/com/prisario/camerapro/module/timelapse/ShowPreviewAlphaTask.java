/*
 * Runnable posted 300 ms after an aspect ratio change to make the PhotoCameraView fully opaque
 * again.
 */
package com.prisario.camerapro.module.timelapse;

import com.prisario.camerapro.views.PhotoCameraView;

public final class ShowPreviewAlphaTask implements Runnable {
    public final PhotoCameraView view;

    public ShowPreviewAlphaTask(PhotoCameraView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        BlurShotCallback.showPreviewAlpha(view);
    }
}
