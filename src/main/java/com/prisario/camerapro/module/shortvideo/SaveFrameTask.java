/*
 * Burst-pool job that carries a rendered frame and its size into ShortVideoPhotoSaver.saveFrame,
 * which builds, reorients and saves the bitmap.
 */
package com.prisario.camerapro.module.shortvideo;

import java.nio.IntBuffer;

public final class SaveFrameTask implements Runnable {
    public final ShortVideoPhotoSaver owner;
    public final int width, height;
    public final IntBuffer pixels;

    public SaveFrameTask(ShortVideoPhotoSaver owner, int width, int height, IntBuffer pixels) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    @Override
    public final void run() {
        ShortVideoPhotoSaver.saveFrame(owner, width, height, pixels);
    }
}
