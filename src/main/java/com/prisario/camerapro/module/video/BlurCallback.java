/*
 * Switches the preview to a new aspect ratio behind a blurred frozen frame. onShot moves to
 * the UI thread, and applyBlurPreview then hides the view and builds the blur bitmap on the burst
 * pool. It also applies the ratio to the UI and engine and restores the view after 300 ms.
 */
package com.prisario.camerapro.module.video;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

class BlurCallback implements PhotoCameraView.TakeShotListener {
    final VideoMode module;
    final PhotoCameraView view;
    final float ratio;

    BlurCallback(VideoMode module, PhotoCameraView view, float ratio) {
        this.module = module;
        this.view = view;
        this.ratio = ratio;
    }

    public static void applyBlurPreview(BlurCallback callback, PhotoCameraView view, int width, int height, IntBuffer buffer, float ratio) {
        // If the view is already transparent, no new blur bitmap is made, but the ratio is still
        // applied and the alpha reset is still scheduled.
        if (view.getAlpha() != 0.0f) {
            view.setAlpha(0.0f);
            ExecutorHelper.executeBurst(new SetBlurBitmapTask(callback, width, height, buffer, ratio));
        }
        callback.module.videoUI.setupResolution(ratio);
        CameraManager.getInstance().setPreviewRatio(ratio, null);
        view.postDelayed(new ResetViewAlphaTask(view), 300);
    }

    public static void restoreAlpha(PhotoCameraView view) {
        view.setAlpha(1.0f);
    }

    public static void applyBlurBitmap(BlurCallback callback, int width, int height, IntBuffer buffer, float ratio) {
        Bitmap blurBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurBitmap.copyPixelsFromBuffer(buffer);
        // The overlay's layout comes from the activity for the target ratio, not from the current
        // preview layout.
        callback.module.activity.setBlurBitmap(blurBitmap, callback.module.activity.getCameraLayoutParams(ratio), true);
    }

    @Override
    public void onShot(IntBuffer buffer, int width, int height) {
        module.activity.runOnUiThread(new BlurPreviewTask(this, view, width, height, buffer, ratio));
    }
}
