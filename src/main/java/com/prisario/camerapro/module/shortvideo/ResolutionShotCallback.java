package com.prisario.camerapro.module.shortvideo;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

/**
 * Shows a blurred still sized for the new zoom while the preview is resized, then fades the
 * preview back after 300 ms.
 */
class ResolutionShotCallback implements PhotoCameraView.TakeShotListener {
    final ShortVideoController controller;
    final PhotoCameraView view;
    final float zoom;

    ResolutionShotCallback(ShortVideoController shortVideoController, PhotoCameraView photoCameraView, float f) {
        this.controller = shortVideoController;
        this.view = photoCameraView;
        this.zoom = f;
    }

    @Override
    public void onShot(IntBuffer intBuffer, int width, int height) {
        this.controller.activity.runOnUiThread(() -> {
            // An alpha of zero means a cover is already showing, so no second blur frame is built.
            if (this.view.getAlpha() != 0.0f) {
                this.view.setAlpha(0.0f);
                ExecutorHelper.executeBurst(() -> {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(intBuffer);
                    this.controller.activity.setBlurBitmap(bitmap, this.controller.activity.getCameraLayoutParams(this.zoom), true);
                });
            }
            // Layout and camera zoom are set even when no new cover was made, so the resolution
            // change always applies.
            this.controller.ui.setupResolution(this.zoom);
            CameraManager.getInstance().setPreviewRatio(this.zoom, null);
            this.view.postDelayed(() -> this.view.setAlpha(1.0f), 300L);
        });
    }
}
