/*
 * Holds a CameraActivity and a Bitmap and, when run, shows the Bitmap in the
 * activity's blur image view.
 */
package com.prisario.camerapro.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import photo.hd.video.beauty.camera.R;

public final class CameraPreviewRunnable implements Runnable {
    public final CameraActivity activity;
    public final Bitmap bitmap;

    public CameraPreviewRunnable(CameraActivity cameraActivity, Bitmap bitmap) {
        this.activity = cameraActivity;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        ((ImageView) activity.findViewById(R.id.blur_image_view)).setImageBitmap(bitmap);
    }
}
