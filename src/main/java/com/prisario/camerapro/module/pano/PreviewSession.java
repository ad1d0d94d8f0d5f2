/*
 * Stand-in for the panorama preview renderer (a GL renderer that draws the camera frames, with
 * the sweep overlay, onto the view's texture). No renderer is rebuilt here: the camera renders
 * straight into the view's texture, and show/pause/resume only track whether the preview runs.
 */
package com.prisario.camerapro.module.pano;

import android.graphics.SurfaceTexture;

class PreviewSession {

    private final SurfaceTexture surfaceTexture;
    private boolean shown;
    private boolean paused;
    private boolean released;

    /**
     * width, height and landscape size the renderer's drawing, which the camera does itself here.
     */
    PreviewSession(SurfaceTexture surfaceTexture, int width, int height, boolean landscape) {
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * The texture the camera preview is sent to.
     */
    SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    void show() {
        shown = true;
        paused = false;
    }

    void resume() {
        paused = false;
    }

    void pause() {
        paused = true;
    }

    /**
     * The view owns the texture and releases it when it goes away.
     */
    void release() {
        released = true;
    }
}
