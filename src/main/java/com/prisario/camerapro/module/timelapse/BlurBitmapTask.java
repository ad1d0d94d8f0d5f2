/*
 * Runnable that the thread pool runs to build the blurred cover bitmap in
 * BlurShotCallback.applyBlurShot; the buffer must hold at least width times height pixels for the
 * copy.
 */
package com.prisario.camerapro.module.timelapse;

import java.nio.IntBuffer;

public final class BlurBitmapTask implements Runnable {
    public final BlurShotCallback shotCallback;
    public final int width;
    public final int height;
    public final IntBuffer buffer;
    public final float ratio;

    public BlurBitmapTask(BlurShotCallback shotCallback, int width, int height, IntBuffer buffer, float ratio) {
        this.shotCallback = shotCallback;
        this.width = width;
        this.height = height;
        this.buffer = buffer;
        this.ratio = ratio;
    }

    @Override
    public final void run() {
        BlurShotCallback.applyBlurShot(shotCallback, width, height, buffer, ratio);
    }
}
