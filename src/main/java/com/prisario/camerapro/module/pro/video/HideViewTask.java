/*
 * UI-thread step after the blur bitmap is set: BlurShotCallback.hideAndRun makes the camera view
 * transparent and then runs the after-shot action if there is one.
 */
package com.prisario.camerapro.module.pro.video;

import com.prisario.camerapro.views.PhotoCameraView;

public final class HideViewTask implements Runnable {
    public final BlurShotCallback owner;

    public final PhotoCameraView view;

    public final Runnable callback;

    public HideViewTask(BlurShotCallback owner, PhotoCameraView view, Runnable callback) {
        this.owner = owner;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BlurShotCallback.hideAndRun(owner, view, callback);
    }
}
