/*
 * Turns a grabbed preview frame into a blurred backdrop and then runs an optional follow-up
 * action. onShot copies the pixels into a bitmap on a background executor and passes it to the
 * activity sized to the preview layout. It then hides the camera view and runs the callback on the
 * UI thread.
 */
package com.prisario.camerapro.module.pro.photo;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

class BlurFrameCallback implements PhotoCameraView.TakeShotListener {
    final ProPhotoPresenter presenter;
    final Runnable callback;
    final PhotoCameraView cameraView;

    BlurFrameCallback(ProPhotoPresenter presenter, Runnable runnable, PhotoCameraView view) {
        this.presenter = presenter;
        this.callback = runnable;
        this.cameraView = view;
    }

    @Override
    public void onShot(final IntBuffer intBuffer, int width, int height) {
        // Returns early only when there is no follow-up action and the activity is resumed; in
        // every other case the frame is processed.
        if (callback == null && presenter.activity.isResume()) {
            return;
        }
        ExecutorHelper.executeBurst(() -> {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            try {
                bitmap.copyPixelsFromBuffer(intBuffer);
                presenter.activity.setBlurBitmap(bitmap, presenter.proUI.getPreviewLayoutParams(), true);
            } catch (Exception ignored) {
            }
            presenter.activity.runOnUiThread(() -> {
                cameraView.setAlpha(0);
                if (callback != null) {
                    callback.run();
                }
            });
        });
    }

}
