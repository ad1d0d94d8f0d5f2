/*
 * Posted 300 ms after a ratio change to make the camera view opaque again.
 */
package com.prisario.camerapro.module.pro.video;

import com.prisario.camerapro.views.PhotoCameraView;

public final class ShowViewTask implements Runnable {
    public final PhotoCameraView view;

    public ShowViewTask(PhotoCameraView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setAlpha(1f);
    }
}
