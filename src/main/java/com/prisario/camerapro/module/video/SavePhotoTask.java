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

    public SavePhotoTask(SavePhotoCallback savePhotoCallback, int i, int i2, IntBuffer intBuffer) {
        this.callback = savePhotoCallback;
        this.width = i;
        this.height = i2;
        this.buffer = intBuffer;
    }

    @Override
    public final void run() {
        SavePhotoCallback.savePhoto(this.callback, this.width, this.height, this.buffer);
    }
}
