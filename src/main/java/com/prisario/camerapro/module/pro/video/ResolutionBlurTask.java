/*
 * Runs on the UI thread once a preview frame has been captured for a ratio change. A visible
 * preview is hidden and the frame is blurred in the background. The new ratio is then applied to
 * the UI and camera, and the preview fades back in after 300 ms.
 */
package com.prisario.camerapro.module.pro.video;

import android.graphics.Bitmap;

import app.camera.info.CameraManager;
import app.camera.ExecutorHelper;

import java.nio.IntBuffer;

class ResolutionBlurTask implements Runnable {

    final ResolutionShotCallback owner;
    final int imageWidth;
    final int imageHeight;
    final IntBuffer pixels;

    ResolutionBlurTask(ResolutionShotCallback owner, int imageWidth, int imageHeight, IntBuffer pixels) {
        this.owner = owner;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.pixels = pixels;
    }

    @Override
    public void run() {
        // An already hidden preview skips the blur, but the ratio is still applied and the fade-in
        // still scheduled.
        if (owner.view.getAlpha() != 0) {
            owner.view.setAlpha(0.0f);
            ExecutorHelper.executeBurst(() -> {
                Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(pixels);
                // The blur uses the layout for the new ratio, so the backdrop matches the resized
                // preview.
                owner.controller.activity.setBlurBitmap(bitmap, owner.controller.activity.getCameraLayoutParams(owner.ratio), true);
            });
        }
        owner.controller.ui.setupResolution(owner.ratio);
        CameraManager.getInstance().setPreviewRatio(owner.ratio, null);
        owner.view.postDelayed(() -> owner.view.setAlpha(1f), 300L);
    }
}
