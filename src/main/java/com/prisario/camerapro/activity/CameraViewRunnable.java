/*
 * Holds a CameraActivity and a View and, when run, passes the view to
 * CameraActivity.onCaptureStarted.
 */
package com.prisario.camerapro.activity;

import android.view.View;

public final class CameraViewRunnable implements Runnable {
    public final CameraActivity activity;
    public final View view;

    public CameraViewRunnable(CameraActivity cameraActivity, View view) {
        this.activity = cameraActivity;
        this.view = view;
    }

    @Override
    public final void run() {
        activity.onCaptureStarted(view);
    }
}
