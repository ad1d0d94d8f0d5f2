/*
 * Holds a CameraActivity and a Bitmap and, when run, passes them to
 * CameraActivity.setBlurImageBitmap.
 */
package com.prisario.camerapro.activity;

import android.graphics.Bitmap;

public final class CameraPreviewRunnable implements Runnable {
    public final CameraActivity activity;
    public final Bitmap bitmap;

    public CameraPreviewRunnable(CameraActivity cameraActivity, Bitmap bitmap) {
        this.activity = cameraActivity;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        CameraActivity.setBlurImageBitmap(this.activity, this.bitmap);
    }
}
