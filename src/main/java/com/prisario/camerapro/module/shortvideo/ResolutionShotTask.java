/*
 * UI-thread job that carries the old frame and the target ratio; it hides the preview,
 * starts the blur and applies the new resolution.
 */
package com.prisario.camerapro.module.shortvideo;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;
import app.camera.info.CameraManager;

public final class ResolutionShotTask implements Runnable {
    public final ResolutionShotCallback owner;
    public final PhotoCameraView cameraView;
    public final int width, height;
    public final IntBuffer pixels;
    /**
     * The resolution ratio from switchResolution; it feeds setupResolution, updateResolution and
     * the layout params for the blur.
     */
    public final float zoom;

    public ResolutionShotTask(ResolutionShotCallback owner, PhotoCameraView cameraView, int width, int height, IntBuffer pixels, float zoom) {
        this.owner = owner;
        this.cameraView = cameraView;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.zoom = zoom;
    }

    @Override
    public final void run() {
        if (cameraView.getAlpha() != 0.0f) {
            cameraView.setAlpha(0.0f);
            ExecutorHelper.executeBurst(new ResolutionBlurTask(owner, width, height, pixels, zoom));
        }
        owner.controller.ui.setupResolution(zoom);
        CameraManager.getInstance().setPreviewRatio(zoom, null);
        cameraView.postDelayed(new ViewShowTask(cameraView), 300L);
    }
}
