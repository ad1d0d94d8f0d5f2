/*
 * Handles a captured preview frame for takeBlurShot. On the burst executor it turns the pixels
 * into a bitmap, which the activity shows as a blurred cover over the preview area. Then, on the
 * UI thread, it hides the preview view and runs the optional follow-up task.
 */
package com.prisario.camerapro.module.shortvideo;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

class BlurShotCallback implements PhotoCameraView.TakeShotListener {
    final ShortVideoController controller;
    final Runnable runnable;
    final PhotoCameraView view;

    BlurShotCallback(ShortVideoController shortVideoController, Runnable runnable, PhotoCameraView photoCameraView) {
        this.controller = shortVideoController;
        this.runnable = runnable;
        this.view = photoCameraView;
    }

    @Override
    public void onShot(IntBuffer intBuffer, int width, int height) {
        // Without a follow-up task the blur frame is only needed while the activity is not resumed
        if (this.runnable != null || !this.controller.activity.isResume()) {
            ExecutorHelper.executeBurst(() -> {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Any failure in copying or handing over the bitmap is swallowed, so the view is
                // still hidden and the task still runs.
                try {
                    bitmap.copyPixelsFromBuffer(intBuffer);
                    this.controller.activity.setBlurBitmap(bitmap, this.controller.ui.getPreviewLayoutParams(), true);
                } catch (Exception e) {
                }
                this.controller.activity.runOnUiThread(() -> {
                    this.view.setAlpha(0.0f);
                    if (this.runnable != null) {
                        this.runnable.run();
                    }
                });
            });
        }
    }
}
