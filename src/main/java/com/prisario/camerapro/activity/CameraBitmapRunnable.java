/*
 * Captures a CameraActivity and a Bitmap so the call to setBlurImageBitmapOnUi can be handed
 * around as a Runnable and run later.
 */
package com.prisario.camerapro.activity;

import android.graphics.Bitmap;

public final class CameraBitmapRunnable implements Runnable {
    public final CameraActivity activity;
    public final Bitmap bitmap;

    public CameraBitmapRunnable(CameraActivity cameraActivity, Bitmap bitmap) {
        this.activity = cameraActivity;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        CameraActivity.setBlurImageBitmapOnUi(this.activity, this.bitmap);
    }
}
