/*
 * Runs applyShotBlur on the burst thread pool for ShotCallback. It carries the frame's buffer and
 * size plus the view and runnable that ShotFinishTask needs afterwards; if the runnable is null,
 * only the view is hidden.
 */
package com.prisario.camerapro.module.video;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

public final class ShotBlurTask implements Runnable {
    public final ShotCallback callback;
    public final int width;
    public final int height;
    public final IntBuffer buffer;
    public final PhotoCameraView view;
    public final Runnable runnable;

    public ShotBlurTask(ShotCallback callback, int width, int height, IntBuffer buffer, PhotoCameraView view, Runnable runnable) {
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.buffer = buffer;
        this.view = view;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        ShotCallback.applyShotBlur(callback, width, height, buffer, view, runnable);
    }
}
