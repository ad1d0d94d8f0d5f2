/*
 * Receives the preview frame taken before a ratio change and hands it, with the target ratio, to a
 * ResolutionBlurTask posted to the UI thread, where view alpha and layout are changed.
 */
package com.prisario.camerapro.module.pro.video;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

class ResolutionShotCallback implements PhotoCameraView.TakeShotListener {
    final VideoModeController controller;
    final PhotoCameraView view;
    final float ratio;

    ResolutionShotCallback(VideoModeController controller, PhotoCameraView view, float ratio) {
        this.controller = controller;
        this.view = view;
        this.ratio = ratio;
    }

    @Override
    public void onShot(IntBuffer buffer, int width, int height) {
        controller.activity.runOnUiThread(new ResolutionBlurTask(this, width, height, buffer));
    }
}
