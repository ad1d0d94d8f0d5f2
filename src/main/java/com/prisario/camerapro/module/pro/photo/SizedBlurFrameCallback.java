/*
 * Switches the preview to a new aspect ratio and covers the change with a blurred copy of the last
 * frame. All view work runs on the UI thread, and only the bitmap building runs on the background
 * executor.
 */
package com.prisario.camerapro.module.pro.photo;

import android.graphics.Bitmap;
import android.util.Size;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

class SizedBlurFrameCallback implements PhotoCameraView.TakeShotListener {
    final ProPhotoPresenter presenter;
    final Size size;
    final PhotoCameraView cameraView;


    SizedBlurFrameCallback(ProPhotoPresenter presenter, Size size, PhotoCameraView view) {
        this.presenter = presenter;
        this.size = size;
        this.cameraView = view;
    }

    @Override
    public void onShot(final IntBuffer intBuffer, int width, int height) {
        presenter.activity.runOnUiThread(() -> {
            // For a 1920x1080 size the ratio is 1920/1080 ≈ 1.778.
            float ratio = size.getWidth() / (float) size.getHeight();
            // hide the visible preview and build the blurred background from this frame
            if (cameraView.getAlpha() != 0) {
                cameraView.setAlpha(0);
                // Only a visible preview yields a new blur; at alpha 0 the existing backdrop
                // stays. The bitmap is laid out with the camera layout params for the new ratio.
                ExecutorHelper.executeBurst(() -> {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(intBuffer);
                    presenter.activity.setBlurBitmap(bitmap, presenter.activity.getCameraLayoutParams(ratio), true);
                });
            }
            presenter.proUI.setupResolution(ratio);
            CameraManager.getInstance().setPreviewRatio(ratio, size);
            // The preview is shown again 300 ms after the ratio change, whether or not a blur was
            // made.
            cameraView.postDelayed(() -> cameraView.setAlpha(1.0f), 300);
        });
    }

}
