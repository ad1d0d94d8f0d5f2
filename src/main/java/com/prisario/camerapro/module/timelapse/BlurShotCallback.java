/*
 * Handles a frame grabbed for an aspect ratio change. On the UI thread it hides the preview,
 * builds a blurred cover bitmap from the frame on the thread pool, applies the new ratio to the UI
 * and engine, and makes the preview opaque again 300 ms later. ShotResultTask, BlurBitmapTask and
 * ShowPreviewAlphaTask call the static methods here.
 */
package com.prisario.camerapro.module.timelapse;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.ExecutorHelper;
import app.camera.info.CameraManager;

import java.nio.IntBuffer;

class BlurShotCallback implements PhotoCameraView.TakeShotListener {
    final TimeLapseModule timeLapse;
    final PhotoCameraView cameraView;
    final float ratio;

    BlurShotCallback(TimeLapseModule timeLapseModule, PhotoCameraView cameraView, float ratio) {
        this.timeLapse = timeLapseModule;
        this.cameraView = cameraView;
        this.ratio = ratio;
    }

    @Override
    public void onShot(IntBuffer intBuffer, int width, int height) {
        // Alpha and layout changes touch views, so the result goes to the UI thread through
        // ShotResultTask.
        timeLapse.activity.runOnUiThread(new ShotResultTask(this, cameraView, width, height, intBuffer, ratio));
    }

    public static void onShotReady(BlurShotCallback blurShotCallback, PhotoCameraView cameraView, int width, int height, IntBuffer intBuffer, float ratio) {
        // The cover bitmap is built only while the preview is still visible; a second shot while
        // it is hidden just applies the ratio again.
        if (cameraView.getAlpha() != 0) {
            cameraView.setAlpha(0f);
            ExecutorHelper.executeBurst(new BlurBitmapTask(blurShotCallback, width, height, intBuffer, ratio));
        }
        blurShotCallback.timeLapse.ui.setupResolution(ratio);
        CameraManager.getInstance().setPreviewRatio(ratio, null);
        cameraView.postDelayed(new ShowPreviewAlphaTask(cameraView), 300);
    }

    public static void applyBlurShot(BlurShotCallback blurShotCallback, int width, int height, IntBuffer intBuffer, float ratio) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(intBuffer);
        // The cover is sized from the activity's layout params for the new ratio, not from the
        // current preview.
        blurShotCallback.timeLapse.activity.setBlurBitmap(bitmap, blurShotCallback.timeLapse.activity.getCameraLayoutParams(ratio), true);
    }

    public static void showPreviewAlpha(PhotoCameraView photoCameraView) {
        photoCameraView.setAlpha(1f);
    }
}
