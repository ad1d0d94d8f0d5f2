/*
 * Holds a CameraActivity and FrameLayout layout params and, when run, sets them on the activity's blur
 * image view, so the call can be deferred.
 */
package com.prisario.camerapro.activity;

import android.widget.FrameLayout;

import photo.hd.video.beauty.camera.R;

public final class CameraLayoutParamsRunnable implements Runnable {
    public final CameraActivity activity;
    public final FrameLayout.LayoutParams layoutParams;

    public CameraLayoutParamsRunnable(CameraActivity cameraActivity, FrameLayout.LayoutParams layoutParams) {
        this.activity = cameraActivity;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void run() {
        activity.findViewById(R.id.blur_image_view).setLayoutParams(layoutParams);
    }
}
