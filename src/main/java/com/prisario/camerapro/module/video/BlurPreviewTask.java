/*
 * Carries a shot's buffer, size and target aspect ratio from BlurCallback.onShot onto the UI
 * thread, where applyBlurPreview hides the preview, starts the blur bitmap and applies the ratio.
 */
package com.prisario.camerapro.module.video;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

public final class BlurPreviewTask implements Runnable {
    public final BlurCallback callback;
    public final PhotoCameraView view;
    public final int width;
    public final int height;
    public final IntBuffer buffer;
    public final float ratio;

    public BlurPreviewTask(BlurCallback callback, PhotoCameraView view, int width, int height, IntBuffer buffer, float ratio) {
        this.callback = callback;
        this.view = view;
        this.width = width;
        this.height = height;
        this.buffer = buffer;
        this.ratio = ratio;
    }

    @Override
    public final void run() {
        BlurCallback.applyBlurPreview(callback, view, width, height, buffer, ratio);
    }
}
