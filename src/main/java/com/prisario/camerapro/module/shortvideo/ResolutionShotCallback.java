package com.prisario.camerapro.module.shortvideo;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

/**
 * Shows a blurred still sized for the new ratio while the preview is resized, then fades the
 * preview back after 300 ms.
 */
class ResolutionShotCallback implements PhotoCameraView.TakeShotListener {
    final ShortVideoController controller;
    final PhotoCameraView view;
    final float ratio;

    ResolutionShotCallback(ShortVideoController controller, PhotoCameraView view, float ratio) {
        this.controller = controller;
        this.view = view;
        this.ratio = ratio;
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
                    this.controller.activity.setBlurBitmap(bitmap, this.controller.activity.getCameraLayoutParams(this.ratio), true);
                });
            }
            // Layout and preview ratio are set even when no new cover was made, so the resolution
            // change always applies.
            this.controller.ui.setupResolution(this.ratio);
            CameraManager.getInstance().setPreviewRatio(this.ratio, null);
            this.view.postDelayed(() -> this.view.setAlpha(1.0f), 300L);
        });
    }
}
