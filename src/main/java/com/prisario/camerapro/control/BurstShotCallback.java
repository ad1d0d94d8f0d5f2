package com.prisario.camerapro.control;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

/**
 * Receives one frame of a BurstTask and saves it under the given file name, off the caller's
 * thread.
 */
class BurstShotCallback implements PhotoCameraView.TakeShotListener {
    final BurstTask burstTask;
    final String fileName;

    BurstShotCallback(BurstTask burstTask, String fileName) {
        this.burstTask = burstTask;
        this.fileName = fileName;
    }

    @Override
    public void onShot(IntBuffer buffer, int width, int height) {
        ExecutorHelper.executeBurst(new SaveFrameTask(this, width, height, buffer));
    }
}
