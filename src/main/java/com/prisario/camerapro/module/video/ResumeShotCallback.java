/*
 * Turns a preview snapshot into a blur backdrop before the camera is paused or reopened. It does
 * this only when there is a follow-up action or the activity is not resumed. A background executor
 * copies the pixel buffer into a bitmap and passes it to the activity sized to the preview layout.
 * Then, on the UI thread, the camera view is hidden and the follow-up action, if any, runs.
 */
package com.prisario.camerapro.module.video;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

class ResumeShotCallback implements PhotoCameraView.TakeShotListener {
    final PhotoCameraView cameraView;
    final Runnable        runnable;
    final VideoMode       videoMode;

    ResumeShotCallback(VideoMode videoMode, Runnable runnable, PhotoCameraView cameraView) {
        this.videoMode = videoMode;
        this.runnable = runnable;
        this.cameraView = cameraView;
    }

    @Override
    public void onShot(IntBuffer buffer, int width, int height) {
        // Without a follow-up action the blur is only needed once the activity is no longer resumed
        if (runnable != null || !videoMode.activity.isResume()) {
            ExecutorHelper.executeBurst(() -> {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                try {
                    bitmap.copyPixelsFromBuffer(buffer);
                    videoMode.activity.setBlurBitmap(bitmap, videoMode.videoUI.getPreviewLayoutParams(), true);
                } catch (Exception unused) {
                }
                // This runs even when copying or setting the bitmap throws, because the exception
                // is caught above, so the view is still hidden and the action still runs.
                videoMode.activity.runOnUiThread(() -> {
                    cameraView.setAlpha(0.0f);
                    if (runnable != null) {
                        videoMode.activity.runOnUiThread(runnable);
                    }
                });
            });
        }
    }
}
