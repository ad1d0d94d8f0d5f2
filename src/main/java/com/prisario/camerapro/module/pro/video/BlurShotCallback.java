/*
 * Freezes the preview behind a blurred copy of a captured frame before a follow-up action.
 * onShot queues a ShotCaptureTask, blurAndRun builds and sets the blur bitmap off the UI
 * thread, and then HideViewTask hides the camera view and runs the action on the UI thread.
 */
package com.prisario.camerapro.module.pro.video;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

class BlurShotCallback implements PhotoCameraView.TakeShotListener {

    final VideoModeController owner;

    final Runnable runnable;

    final PhotoCameraView view;

    BlurShotCallback(VideoModeController mode, Runnable runAfterShot, PhotoCameraView cameraView) {
        this.owner = mode;
        this.runnable = runAfterShot;
        this.view = cameraView;
    }

    public static void hideAndRun(BlurShotCallback mode, PhotoCameraView cameraView, Runnable runAfterShot) {
        cameraView.setAlpha(0);
        if (runAfterShot != null) {
            mode.owner.activity.runOnUiThread(runAfterShot);
        }
    }

    public static void blurAndRun(BlurShotCallback mode, int width, int height, IntBuffer pixels, PhotoCameraView cameraView,
                                  Runnable runAfterShot) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A failed copy or blur is ignored; the view is still hidden and the action still runs.
        try {
            bitmap.copyPixelsFromBuffer(pixels);
            mode.owner.activity.setBlurBitmap(bitmap, mode.owner.ui.getPreviewLayoutParams(), true);
        } catch (Exception e) {

        }
        mode.owner.activity.runOnUiThread(new HideViewTask(mode, cameraView, runAfterShot));
    }

    @Override
    public void onShot(IntBuffer pixels, int width, int height) {
        // With no action and the activity resumed, the frame is dropped; in every other case the
        // blur runs, even without an action.
        if (runnable == null && owner.activity.isResume()) {
            return;
        }

        ShotCaptureTask shotCaptureTask = new ShotCaptureTask(this, width, height, pixels, view, runnable);
        ExecutorHelper.executeBurst(shotCaptureTask);
    }

}
