/*
 * Turns a preview frame into the activity's blur bitmap, then hides the preview. onShot hands the
 * pixels to the burst thread pool through BlurBitmapTask. That task builds the bitmap and posts
 * HideViewTask to the UI thread, which sets alpha 0 and runs the caller's action.
 */
package com.prisario.camerapro.module.beauty;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.ExecutorHelper;

import java.nio.IntBuffer;

class BeautyModule$BlurShotCallback implements PhotoCameraView.TakeShotListener {
    final BeautyModule module;
    final Runnable runnable;
    final PhotoCameraView view;

    BeautyModule$BlurShotCallback(BeautyModule module, Runnable runnable, PhotoCameraView view) {
        this.module = module;
        this.runnable = runnable;
        this.view = view;
    }

    public static void applyBlurAndRun(PhotoCameraView view, Runnable action) {
        view.setAlpha(0.0F);
        if (action != null) {
            action.run();
        }
    }

    public static void buildBlurBitmap(BeautyModule$BlurShotCallback callback, int width, int height, IntBuffer buffer, PhotoCameraView view, Runnable action) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        try {
            // Failures while copying pixels or setting the blur bitmap are swallowed, so the hide
            // step and the action still run.
            bitmap.copyPixelsFromBuffer(buffer);
            callback.module.activity.setBlurBitmap(bitmap, callback.module.beautyUI.getPreviewLayoutParams(), true);
        } catch (Exception ignored) {
        }

        callback.module.activity.runOnUiThread(new HideViewTask(view, action));
    }

    @Override
    public void onShot(IntBuffer intBuf, int size, int flags) {
        // With no follow-up action and the activity resumed, the frame is discarded.
        if (this.runnable == null && this.module.activity.isResume()) {
            return;
        }

        PhotoCameraView photoView = this.view;
        Runnable action = this.runnable;
        // size and flags are passed on as the bitmap's width and height.
        ExecutorHelper.executeBurst(new BlurBitmapTask(this, size, flags, intBuf, photoView, action));
    }
}
