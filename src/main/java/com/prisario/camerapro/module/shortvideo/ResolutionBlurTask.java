/*
 * Burst-pool job that turns the previous frame into a bitmap and sets it as the blurred backdrop,
 * laid out with the camera layout params for the new resolution ratio.
 */
package com.prisario.camerapro.module.shortvideo;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

public final class ResolutionBlurTask implements Runnable {
    public final ResolutionShotCallback owner;
    public final int width, height;
    public final IntBuffer pixels;
    public final float zoom;

    public ResolutionBlurTask(ResolutionShotCallback owner, int width, int height, IntBuffer pixels, float zoom) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.zoom = zoom;
    }

    @Override
    public final void run() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        owner.controller.activity.setBlurBitmap(bitmap, owner.controller.activity.getCameraLayoutParams(zoom), true);
    }
}
