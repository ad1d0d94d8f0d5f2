/*
 * Switches the preview to a new aspect ratio behind a blurred still. onShot moves to the UI thread
 * through SizedShotTask. applySizeAndShow then hides the view, builds the blur bitmap on the
 * thread pool, applies the ratio to the UI and engine, and shows the view again 300 ms later.
 */
package com.prisario.camerapro.module.beauty;

import android.graphics.Bitmap;
import android.util.Size;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.ExecutorHelper;

import app.camera.info.CameraManager;

import java.nio.IntBuffer;

class BeautyModule$SizedShotCallback implements PhotoCameraView.TakeShotListener {
    final BeautyModule module;
    final Size size;
    final PhotoCameraView view;

    BeautyModule$SizedShotCallback(BeautyModule module, Size size, PhotoCameraView view) {
        this.module = module;
        this.size = size;
        this.view = view;
    }

    public static void applyBlurBitmap(BeautyModule$SizedShotCallback callback, int width, int height, IntBuffer buffer, float ratio) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // Layout params come from the activity for the new ratio, so the placeholder is laid out
        // for the resized preview.
        callback.module.activity.setBlurBitmap(bitmap, callback.module.activity.getCameraLayoutParams(ratio), true);
    }

    public static void showPreview(PhotoCameraView view) {
        view.setAlpha(1.0F);
    }

    public static void applySizeAndShow(BeautyModule$SizedShotCallback callback, Size preview, PhotoCameraView view, int width, int height, IntBuffer buffer) {
        // For example, a 1920x1080 preview size gives 1920/1080 = 1.778.
        float ratio = (float) preview.getWidth() / (float) preview.getHeight();

        // When the view is already transparent, hiding and the blur bitmap are skipped, but the
        // resize and delayed reveal still run.
        if (view.getAlpha() != 0.0F) {
            view.setAlpha(0.0F);
            ExecutorHelper.executeBurst(new BlurBitmapSizeTask(callback, width, height, buffer, ratio));
        }

        callback.module.beautyUI.setupResolution(ratio);
        CameraManager.getInstance().setPreviewRatio(ratio, preview);
        view.postDelayed(new ShowViewTask2(view), 300L);
    }

    @Override
    public void onShot(IntBuffer buffer, int width, int height) {
        this.module.activity.runOnUiThread(new SizedShotTask(this, this.size, this.view, width, height, buffer));
    }
}
