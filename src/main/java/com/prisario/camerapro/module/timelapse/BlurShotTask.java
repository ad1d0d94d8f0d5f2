/*
 * Runnable handed to the thread pool by ShotWithRunnableCallback. It builds the blur cover from
 * the frame and then queues HidePreviewTask on the UI thread with the same view and follow-up
 * runnable, which may be null.
 */
package com.prisario.camerapro.module.timelapse;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

public final class BlurShotTask implements Runnable {
    public final ShotWithRunnableCallback callback;
    public final int width;
    public final int height;
    public final IntBuffer buffer;
    public final PhotoCameraView view;
    public final Runnable runnable;

    public BlurShotTask(ShotWithRunnableCallback callback, int width, int height, IntBuffer buffer, PhotoCameraView view, Runnable runnable) {
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.buffer = buffer;
        this.view = view;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        ShotWithRunnableCallback.applyBlurAndRun(callback, width, height, buffer, view, runnable);
    }
}
