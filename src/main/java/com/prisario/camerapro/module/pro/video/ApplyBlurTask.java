/*
 * Pool-thread task created by ResolutionBlurTask.run; it carries the captured frame, its size and
 * the target aspect ratio to ResolutionBlurTask.applyBlurBitmap, which builds and sets the blurred
 * bitmap.
 */
package com.prisario.camerapro.module.pro.video;

import java.nio.IntBuffer;

public final class ApplyBlurTask implements Runnable {
    public final ResolutionBlurTask owner;

    public final int width;

    public final int height;

    public final IntBuffer pixels;

    public final float ratio;

    public ApplyBlurTask(ResolutionBlurTask owner, int width, int height, IntBuffer pixels, float ratio) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.ratio = ratio;
    }

    @Override
    public final void run() {
        ResolutionBlurTask.applyBlurBitmap(owner, width, height, pixels, ratio);
    }
}
