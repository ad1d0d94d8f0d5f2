/*
 * Snapshot callback. It copies the delivered frame into a bitmap on the burst pool and sets it as
 * the activity's blurred backdrop, sized to the preview. Then, on the UI thread, it hides the
 * preview and runs the caller's runnable.
 */
package com.prisario.camerapro.module.shortvideo;

import android.graphics.Bitmap;

import app.camera.ExecutorHelper;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

class BlurCaptureCallback implements PhotoCameraView.TakeShotListener {
    final ShortVideoController owner;
    /**
     * May be null; it is passed along and skipped when null.
     */
    final Runnable callback;
    final PhotoCameraView cameraView;

    BlurCaptureCallback(ShortVideoController owner, Runnable callback, PhotoCameraView cameraView) {
        this.owner = owner;
        this.callback = callback;
        this.cameraView = cameraView;
    }

    @Override
    public void onShot(IntBuffer intBuffer, int w, int h) {
        // A null callback while the activity is resumed drops the frame; every other case is sent
        // to the burst pool.
        if (callback == null && owner.activity.isResume()) {
            return;
        }
        ExecutorHelper.executeBurst(new BlurCaptureTask(this, w, h, intBuffer, cameraView, callback));
    }

    /**
     * Sets the captured frame as the blurred background of the preview,
     * then hides the preview and runs the callback on the UI thread.
     */
    public static void blurCapture(BlurCaptureCallback self, int w, int h, IntBuffer intBuffer, PhotoCameraView cameraView, Runnable callback) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A failed copy or blur is swallowed, so the hide-and-run step on the UI thread still
        // happens.
        try {
            bitmap.copyPixelsFromBuffer(intBuffer);
            self.owner.activity.setBlurBitmap(bitmap, self.owner.ui.getPreviewLayoutParams(), true);
        } catch (Exception ignore) {
        }
        self.owner.activity.runOnUiThread(new BlurHideTask(cameraView, callback));
    }

    public static void hideViewAndRun(PhotoCameraView cameraView, Runnable callback) {
        cameraView.setAlpha(0.0f);
        // The runnable is optional, but the preview is hidden either way.
        if (callback != null) {
            callback.run();
        }
    }
}
