/*
 * Handles a frame grabbed before a preview pause. On the thread pool it turns the frame into a
 * blurred cover bitmap sized to the current preview. Then, on the UI thread, it hides the preview
 * and runs the follow-up runnable. BlurShotTask and HidePreviewTask call its static methods.
 */
package com.prisario.camerapro.module.timelapse;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.ExecutorHelper;

import java.nio.IntBuffer;

class ShotWithRunnableCallback implements PhotoCameraView.TakeShotListener {
    final TimeLapseModule timeLapse;

    final Runnable runnable;

    final PhotoCameraView cameraView;

    ShotWithRunnableCallback(TimeLapseModule timeLapseModule, Runnable runnable, PhotoCameraView cameraView) {
        this.timeLapse = timeLapseModule;
        this.runnable = runnable;
        this.cameraView = cameraView;
    }

    @Override
    public void onShot(IntBuffer intBuffer, int width, int height) {
        // With no follow-up and the activity resumed, the frame is dropped; in every other case it
        // is processed, even without a runnable.
        if (runnable == null && timeLapse.activity.isResume()) {
            return;
        }
        ExecutorHelper.executeBurst(new BlurShotTask(this, width, height, intBuffer, cameraView, runnable));
    }

    public static void applyBlurAndRun(ShotWithRunnableCallback shotWithRunnableCallback, int width, int height, IntBuffer intBuffer, PhotoCameraView photoCameraView, Runnable runnable) {
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            createBitmap.copyPixelsFromBuffer(intBuffer);
            shotWithRunnableCallback.timeLapse.activity.setBlurBitmap(createBitmap, shotWithRunnableCallback.timeLapse.ui.getPreviewLayoutParams(), true);
        } catch (Exception ignored) {
        }
        shotWithRunnableCallback.timeLapse.activity.runOnUiThread(new HidePreviewTask(photoCameraView, runnable));
    }

    public static void hidePreviewAndRun(PhotoCameraView photoCameraView, Runnable runnable) {
        photoCameraView.setAlpha(0f);
        // runnable may be null, in which case only the preview is hidden.
        if (runnable != null) {
            runnable.run();
        }
    }
}
