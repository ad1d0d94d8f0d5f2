/*
 * applyBlurPreview posts this 300 ms after an aspect-ratio switch to make the hidden camera view
 * fully opaque again.
 */
package com.prisario.camerapro.module.video;

import com.prisario.camerapro.views.PhotoCameraView;

public final class ResetViewAlphaTask implements Runnable {
    public final PhotoCameraView view;

    public ResetViewAlphaTask(PhotoCameraView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        BlurCallback.restoreAlpha(this.view);
    }
}
