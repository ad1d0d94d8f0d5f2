/*
 * Holds a CameraActivity and FrameLayout layout params and, when run, applies them through
 * CameraActivity.setBlurImageLayoutParams, so the call can be deferred.
 */
package com.prisario.camerapro.activity;

import android.widget.FrameLayout;

public final class CameraLayoutParamsRunnable implements Runnable {
    public final CameraActivity activity;
    public final FrameLayout.LayoutParams layoutParams;

    public CameraLayoutParamsRunnable(CameraActivity cameraActivity, FrameLayout.LayoutParams layoutParams) {
        this.activity = cameraActivity;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void run() {
        CameraActivity.setBlurImageLayoutParams(this.activity, this.layoutParams);
    }
}
