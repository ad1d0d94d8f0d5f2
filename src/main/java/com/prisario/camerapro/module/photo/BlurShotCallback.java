/*
 * Turns a preview frame from the camera view into a blurred backdrop and then returns control to
 * the caller. The pixel copy and blur hand-off run on the burst executor. Only the final
 * visibility change and the follow-up action are posted back to the UI thread.
 */
package com.prisario.camerapro.module.photo;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

class BlurShotCallback implements PhotoCameraView.TakeShotListener {
    final PhotoModule photoModule;
    final Runnable runnable;
    final PhotoCameraView view;

    BlurShotCallback(PhotoModule photoModule, Runnable runnable, PhotoCameraView view) {
        this.photoModule = photoModule;
        this.runnable = runnable;
        this.view = view;
    }

    @Override
    public void onShot(final IntBuffer intBuffer, final int width, final int height) {
        // With no follow-up action while the activity is resumed, the frame is dropped and the
        // view keeps its current alpha.
        if (runnable == null && photoModule.activity.isResume()) {
            return;
        }
        ExecutorHelper.executeBurst(() -> {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            try {
                bitmap.copyPixelsFromBuffer(intBuffer);
                photoModule.activity.setBlurBitmap(bitmap, photoModule.photoUI.getPreviewLayoutParams(), true);
            } catch (Exception ignored) {
            }
            // Runs even when building or handing over the bitmap threw, so the view is always
            // hidden and finish still runs.
            photoModule.activity.runOnUiThread(() -> {
                view.setAlpha(0F);
                if (runnable != null) {
                    runnable.run();
                }
            });
        });
    }
}
