/*
 * Turns a preview frame into the activity's blur bitmap, hides the preview, then runs an optional
 * callback. BeautyModule.takeBlurShot hands it to the camera view, and resumeCamera uses it to
 * reopen the camera behind the blurred still.
 */
package com.prisario.camerapro.module.beauty;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

class BlurShotCallback implements PhotoCameraView.TakeShotListener {
    final BeautyModule beautyModule;
    final Runnable callback;
    final PhotoCameraView cameraView;

    BlurShotCallback(BeautyModule beautyModule, Runnable callback, PhotoCameraView cameraView) {
        this.beautyModule = beautyModule;
        this.callback = callback;
        this.cameraView = cameraView;
    }

    @Override
    public void onShot(IntBuffer data, int width, int height) {
        // Work is skipped only when there is no callback and the activity is resumed.
        if (callback != null || !beautyModule.activity.isResume()) {
            ExecutorHelper.executeBurst(() -> {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // A failed copy or set is ignored, so the preview is still hidden and the callback
                // still runs.
                try {
                    bitmap.copyPixelsFromBuffer(data);
                    beautyModule.activity.setBlurBitmap(bitmap, beautyModule.beautyUI.getPreviewLayoutParams(), true);
                } catch (Exception ignore) {
                }
                beautyModule.activity.runOnUiThread(() -> {
                    cameraView.setAlpha(0);
                    if (callback != null) {
                        callback.run();
                    }
                });
            });
        }
    }
}
