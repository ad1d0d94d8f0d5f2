/*
 * Turns one preview frame into a blurred backdrop on a burst worker thread, then hides the preview
 * view and runs the optional follow-up action on the UI thread.
 */
package com.prisario.camerapro.module.pro.video;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.ExecutorHelper;

import java.nio.IntBuffer;

class PreviewBlurCallback implements PhotoCameraView.TakeShotListener {
    final VideoModeController controller;
    final Runnable runnable;
    final PhotoCameraView view;

    PreviewBlurCallback(VideoModeController controller, Runnable runnable, PhotoCameraView view) {
        this.controller = controller;
        this.runnable = runnable;
        this.view = view;
    }

    @Override
    public void onShot(IntBuffer buffer, int width, int height) {
        // With no follow-up action and the activity reporting itself resumed, the frame is
        // dropped, so neither the blur nor the alpha change happens.
        if (runnable==null && controller.activity.isResume()){
            return;
        }
        ExecutorHelper.executeBurst(() -> {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            try {
                bitmap.copyPixelsFromBuffer(buffer);
                // A failed pixel copy or blur setup is swallowed, so the preview is still hidden
                // and the action still runs.
                controller.activity.setBlurBitmap(bitmap, controller.ui.getPreviewLayoutParams(), true);
            } catch (Exception ignore) {
            }
            controller.activity.runOnUiThread(() -> {
                view.setAlpha(0);
                if (runnable != null) {
                    // Posting again from the UI thread queues the action behind work already
                    // waiting there.
                    controller.activity.runOnUiThread(runnable);
                }
            });
        });
    }
}
