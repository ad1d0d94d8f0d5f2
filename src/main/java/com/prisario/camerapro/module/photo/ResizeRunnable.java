/*
 * Runs on the UI thread to switch the photo preview to a new aspect ratio. A blurred copy of the
 * last preview frame covers the change while it happens.
 */
package com.prisario.camerapro.module.photo;

import android.graphics.Bitmap;

import app.camera.info.CameraManager;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

class ResizeRunnable implements Runnable {
    final ResizeShotCallback callback;
    final int width;
    final int height;
    final IntBuffer buffer;

    ResizeRunnable(ResizeShotCallback resizeShotCallback, int width, int height, IntBuffer intBuffer) {
        this.callback = resizeShotCallback;
        this.width = width;
        this.height = height;
        this.buffer = intBuffer;
    }

    @Override
    public void run() {
        // Width over height of the target size; for example, 1920 by 1080 gives 1.778.
        final float ratio = callback.size.getWidth() * 1f / callback.size.getHeight();
        // Only a visible view is hidden and covered. If it is already at zero alpha, no new
        // backdrop is built, but the ratio is still applied.
        if (callback.view.getAlpha() != 0) {
            callback.view.setAlpha(0F);
            // The bitmap is built off the UI thread and sized by the activity's layout for the new
            // ratio, not the current one.
            ExecutorHelper.executeBurst(() -> {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                callback.photoModule.activity.setBlurBitmap(bitmap, callback.photoModule.activity.getCameraLayoutParams(ratio), true);
            });
        }
        callback.photoModule.photoUI.setupResolution(ratio);
        CameraManager.getInstance().setPreviewRatio(ratio, callback.size);
        // The preview is shown again 300 ms after the ratio change is requested.
        callback.view.postDelayed(() -> callback.view.setAlpha(1f), 300);
    }
}
