/*
 * Bundles what CameraActivity.savePictureAndLoadThumb needs, namely the captured bytes, the save
 * settings, a filter effect and a bitmap, so the save can be queued as one Runnable.
 */
package com.prisario.camerapro.activity;

import android.graphics.Bitmap;

import com.prisario.camerapro.entity.SavePictureData;

import filter.ImageFilter;

public final class CameraSavePictureRunnable implements Runnable {
    public final CameraActivity activity;
    /**
     * The array is stored by reference, so the caller must not change it before run.
     */
    public final byte[] data;
    public final SavePictureData savePictureData;
    public final ImageFilter filterEffect;
    public final Bitmap bitmap;

    public CameraSavePictureRunnable(CameraActivity cameraActivity, byte[] bArr, SavePictureData savePictureData, ImageFilter filterEffect, Bitmap bitmap) {
        this.activity = cameraActivity;
        this.data = bArr;
        this.savePictureData = savePictureData;
        this.filterEffect = filterEffect;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        CameraActivity.savePictureAndLoadThumb(this.activity, this.data, this.savePictureData, this.filterEffect, this.bitmap);
    }
}
