/*
 * Carries one captured frame, its pixel buffer and size, so it can be queued as a Runnable and
 * later handed to ShotSaveListener.saveShot along with the listener that produced it.
 */
package com.prisario.camerapro.module.pro.video;

import java.nio.IntBuffer;

public final class ProVideoFrameTask implements Runnable {
    public final ShotSaveListener owner;
    public final int width, height;
    public final IntBuffer pixels;

    public ProVideoFrameTask(ShotSaveListener owner, int width, int height, IntBuffer pixels) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    @Override
    public final void run() {
        ShotSaveListener.saveShot(owner, width, height, pixels);
    }
}
