/*
 * Receives each captured frame's pixel buffer from the camera view and hands it, with the shot
 * count fixed when the shot was requested, to the burst executor as a FrameProcessor task.
 */
package com.prisario.camerapro.control;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

class ShotCallback implements PhotoCameraView.TakeShotListener {
    final MultiShotCapture capture;
    final int shotCount;

    ShotCallback(MultiShotCapture capture, int shotCount) {
        this.capture = capture;
        this.shotCount = shotCount;
    }

    @Override
    public void onShot(IntBuffer buffer, int width, int height) {
        ExecutorHelper.executeBurst(new FrameProcessor(ShotCallback.this, width, height, buffer));
    }
}
