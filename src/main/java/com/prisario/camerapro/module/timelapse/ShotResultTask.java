/*
 * Runnable that carries a BlurShotCallback's frame, its size and the target aspect ratio onto the
 * UI thread, where it calls BlurShotCallback.onShotReady. The constructor stores the buffer
 * reference as given.
 */
package com.prisario.camerapro.module.timelapse;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

public final class ShotResultTask implements Runnable {
    public final BlurShotCallback shotCallback;
    public final PhotoCameraView view;
    public final int width;
    public final int height;
    public final IntBuffer buffer;
    public final float ratio;

    public ShotResultTask(BlurShotCallback shotCallback, PhotoCameraView view, int width, int height, IntBuffer buffer, float ratio) {
        this.shotCallback = shotCallback;
        this.view = view;
        this.width = width;
        this.height = height;
        this.buffer = buffer;
        this.ratio = ratio;
    }

    @Override
    public final void run() {
        BlurShotCallback.onShotReady(shotCallback, view, width, height, buffer, ratio);
    }
}
