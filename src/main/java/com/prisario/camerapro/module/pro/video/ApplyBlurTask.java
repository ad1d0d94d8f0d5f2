/*
 * Pool-thread task created by ResolutionBlurTask.run; it carries the captured frame, its size and
 * the target aspect ratio and builds and sets the blurred bitmap on the camera screen.
 */
package com.prisario.camerapro.module.pro.video;

import android.graphics.Bitmap;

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
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        owner.owner.controller.activity.setBlurBitmap(bitmap, owner.owner.controller.activity.getCameraLayoutParams(ratio), true);
    }
}
