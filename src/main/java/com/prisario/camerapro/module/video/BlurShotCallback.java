/*
 * Applies a new video aspect ratio behind a blurred still of the current preview. On the UI thread
 * it hides the camera view and, on a background executor, turns the pixel buffer into a bitmap
 * that the activity shows as a blur backdrop. It then applies the ratio to the UI and to the
 * camera preview, and shows the view again after a delay.
 */
package com.prisario.camerapro.module.video;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

class BlurShotCallback implements PhotoCameraView.TakeShotListener {
    final PhotoCameraView cameraView;
    final float           ratio;
    final VideoMode       videoMode;

    BlurShotCallback(VideoMode videoMode, PhotoCameraView cameraView, float ratio) {
        this.videoMode = videoMode;
        this.cameraView = cameraView;
        this.ratio = ratio;
    }

    @Override
    public void onShot(IntBuffer buffer, int width, int height) {
        videoMode.activity.runOnUiThread(() -> {
            // The blur is built only while the view is still visible, so a shot that arrives while
            // the view is already hidden skips it and just reapplies the ratio.
            if (cameraView.getAlpha() != 0.0f) {
                cameraView.setAlpha(0.0f);
                ExecutorHelper.executeBurst(() -> {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    videoMode.activity.setBlurBitmap(bitmap, videoMode.activity.getCameraLayoutParams(ratio), true);
                });
            }
            videoMode.videoUI.setupResolution(ratio);
            CameraManager.getInstance().setPreviewRatio(ratio, null);
            // The 300 ms delay gives the preview time to restart at the new ratio before the view
            // becomes visible over the blur again.
            cameraView.postDelayed(() -> cameraView.setAlpha(1.0f), 300);
        });
    }
}
