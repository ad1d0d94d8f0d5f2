/*
 * Switches the preview to a new aspect ratio behind a blurred still of the current frame. On the
 * UI thread it hides the preview and builds the blur bitmap on the burst pool, sets the ratio on
 * BeautyUI and CameraManager, and shows the preview again 300 ms later.
 */
package com.prisario.camerapro.module.beauty;

import android.graphics.Bitmap;
import android.util.Size;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.ExecutorHelper;
import app.camera.info.CameraManager;

import java.nio.IntBuffer;

class ResizedShotCallback implements PhotoCameraView.TakeShotListener {
    final BeautyModule beautyModule;
    final Size size;
    final PhotoCameraView cameraView;

    ResizedShotCallback(BeautyModule beautyModule, Size size, PhotoCameraView cameraView) {
        this.beautyModule = beautyModule;
        this.size = size;
        this.cameraView = cameraView;
    }

    @Override
    public void onShot(IntBuffer data, int width, int height) {
        beautyModule.activity.runOnUiThread(() -> {
            // Example: a 4000x3000 size gives 4000/3000 = 1.333.
            float ratio = (float) size.getWidth() / size.getHeight();
            // An already hidden view skips the blur, but the resize and the delayed reveal still
            // run.
            if (cameraView.getAlpha() != 0) {
                cameraView.setAlpha(0);
                ExecutorHelper.executeBurst(() -> {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(data);
                    beautyModule.activity.setBlurBitmap(bitmap, beautyModule.activity.getCameraLayoutParams(ratio), true);
                });
            }
            beautyModule.beautyUI.setupResolution(ratio);
            CameraManager.getInstance().setPreviewRatio(ratio, size);
            cameraView.postDelayed(() -> cameraView.setAlpha(1), 300);
        });
    }
}
