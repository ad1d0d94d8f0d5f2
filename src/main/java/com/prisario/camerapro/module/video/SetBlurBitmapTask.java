/*
 * Runs on the burst thread pool. It turns a shot's pixel buffer into a bitmap and gives it to the
 * activity as the blur overlay, laid out for its aspect ratio.
 */
package com.prisario.camerapro.module.video;

import java.nio.IntBuffer;

public final class SetBlurBitmapTask implements Runnable {
    public final BlurCallback callback;
    public final int width;
    public final int height;
    public final IntBuffer buffer;
    public final float ratio;

    public SetBlurBitmapTask(BlurCallback callback, int width, int height, IntBuffer buffer, float ratio) {
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.buffer = buffer;
        this.ratio = ratio;
    }

    @Override
    public final void run() {
        BlurCallback.applyBlurBitmap(callback, width, height, buffer, ratio);
    }
}
