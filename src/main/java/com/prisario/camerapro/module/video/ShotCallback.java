/*
 * Freezes the preview on a captured frame before an optional follow-up. The buffer becomes a blur
 * bitmap on the burst pool; then, on the UI thread, the camera view is hidden and the runnable
 * runs.
 */
package com.prisario.camerapro.module.video;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

class ShotCallback implements PhotoCameraView.TakeShotListener {
    final VideoMode module;
    final Runnable runnable;
    final PhotoCameraView view;

    ShotCallback(VideoMode module, Runnable runnable, PhotoCameraView view) {
        this.module = module;
        this.runnable = runnable;
        this.view = view;
    }

    public static void applyShotBlur(ShotCallback callback, int width, int height, IntBuffer buffer, PhotoCameraView view, Runnable runnable) {
        Bitmap blurBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Failures while copying pixels or setting the blur are swallowed, so ShotFinishTask is
        // still posted and the view is still hidden.
        try {
            blurBitmap.copyPixelsFromBuffer(buffer);
            callback.module.activity.setBlurBitmap(blurBitmap, callback.module.videoUI.getPreviewLayoutParams(), true);
        } catch (Exception e) {
        }
        callback.module.activity.runOnUiThread(new ShotFinishTask(callback, view, runnable));
    }

    public static void finishShot(ShotCallback callback, PhotoCameraView view, Runnable runnable) {
        view.setAlpha(0.0f);
        if (runnable != null) {
            callback.module.activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void onShot(IntBuffer buffer, int width, int height) {
        // With a null runnable, the frame is processed only when the activity is not resumed;
        // otherwise it is dropped.
        if (runnable != null || !module.activity.isResume()) {
            ExecutorHelper.executeBurst(new ShotBlurTask(this, width, height, buffer, view, runnable));
        }
    }
}
