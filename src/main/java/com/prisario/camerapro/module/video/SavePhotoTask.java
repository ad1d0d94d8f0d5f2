/*
 * Carries a shot's pixel buffer and size from SavePhotoCallback.onShot to the burst thread
 * pool. Bitmap creation, reorientation and saving in savePhoto then happen off the calling thread.
 */
package com.prisario.camerapro.module.video;

import java.nio.IntBuffer;

public final class SavePhotoTask implements Runnable {
    public final SavePhotoCallback callback;
    public final int width;
    public final int height;
    public final IntBuffer buffer;

    public SavePhotoTask(SavePhotoCallback callback, int width, int height, IntBuffer buffer) {
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.buffer = buffer;
    }

    @Override
    public final void run() {
        SavePhotoCallback.savePhoto(this.callback, this.width, this.height, this.buffer);
    }
}
