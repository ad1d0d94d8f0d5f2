/*
 * Runs on the burst thread pool. It turns a shot's pixel buffer into a bitmap and gives it to the
 * activity as the blur overlay, laid out for the aspect ratio held in scale.
 */
package com.prisario.camerapro.module.video;

import java.nio.IntBuffer;

public final class SetBlurBitmapTask implements Runnable {
    public final BlurCallback callback;
    public final int width;
    public final int height;
    public final IntBuffer buffer;
    public final float scale;

    public SetBlurBitmapTask(BlurCallback callback, int width, int height, IntBuffer buffer, float scale) {
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.buffer = buffer;
        this.scale = scale;
    }

    @Override
    public final void run() {
        BlurCallback.applyBlurBitmap(callback, width, height, buffer, scale);
    }
}
