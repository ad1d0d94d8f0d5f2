/*
 * Delayed task that makes the camera view fully opaque again after a snapshot has hidden it.
 */
package com.prisario.camerapro.module.pro.video;

import com.prisario.camerapro.views.PhotoCameraView;

public final class RestoreAlphaTask implements Runnable {
    public final PhotoCameraView view;

    public RestoreAlphaTask(PhotoCameraView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setAlpha(1.0f);
    }
}
