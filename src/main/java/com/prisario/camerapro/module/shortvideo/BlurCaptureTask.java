/*
 * Burst-pool job that carries a captured frame, its size, the preview view and the caller's
 * runnable into BlurCaptureCallback.blurCapture. That method builds the blur bitmap and then has
 * the preview hidden.
 */
package com.prisario.camerapro.module.shortvideo;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

public final class BlurCaptureTask implements Runnable {
    public final BlurCaptureCallback owner;
    public final int width, height;
    public final IntBuffer pixels;
    public final PhotoCameraView cameraView;
    /**
     * Optional; it is passed through to BlurHideTask and skipped there when null.
     */
    public final Runnable callback;

    public BlurCaptureTask(BlurCaptureCallback owner, int width, int height, IntBuffer pixels, PhotoCameraView cameraView, Runnable callback) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.cameraView = cameraView;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BlurCaptureCallback.blurCapture(owner, width, height, pixels, cameraView, callback);
    }
}
