/*
 * Pool-thread task queued by BlurShotCallback.onShot; it holds the frame, its size, the
 * camera view and the after-shot action and passes them to BlurShotCallback.blurAndRun, which sets
 * the blur bitmap and then schedules HideViewTask on the UI thread.
 */
package com.prisario.camerapro.module.pro.video;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

public final class ShotCaptureTask implements Runnable {
    public final BlurShotCallback owner;

    public final int width;

    public final int height;

    public final IntBuffer pixels;

    public final PhotoCameraView view;

    public final Runnable callback;

    public ShotCaptureTask(BlurShotCallback owner, int width, int height, IntBuffer pixels, PhotoCameraView view, Runnable callback) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BlurShotCallback.blurAndRun(owner, width, height, pixels, view, callback);
    }
}
