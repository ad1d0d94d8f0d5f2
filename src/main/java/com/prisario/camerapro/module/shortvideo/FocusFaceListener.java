/*
 * Relays camera events to the short-video UI: focus completion, focus area changes and detected
 * faces go to ShortVideoUI, while picture data and capture completion are ignored.
 */
package com.prisario.camerapro.module.shortvideo;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;

import com.prisario.camerapro.activity.CameraActivity;

import app.camera.info.CameraEventListener;

class FocusFaceListener implements CameraEventListener {
    final CameraActivity activity;
    final ShortVideoController controller;

    FocusFaceListener(ShortVideoController shortVideoController, CameraActivity cameraActivity) {
        this.controller = shortVideoController;
        this.activity = cameraActivity;
    }

    @Override
    public void onAutoFocusComplete(boolean success) {
        // Only focus completion is moved to the UI thread; the focus and face callbacks call the
        // UI on whichever thread delivers them.
        this.activity.runOnUiThread(() -> this.controller.ui.notifyFinishFocus());
    }

    @Override
    public void onFocusChanged(boolean focus, Rect position, int type) {
        this.controller.ui.onFaceParameterChanged(focus, position, type);
    }

    @Override
    public void onFacesDetected(Face[] faces) {
        this.controller.ui.onFaceDetect(faces);
    }

    @Override
    public void onPictureData(byte[] data, int[] size) {
    }

    @Override
    public void onCaptureDone() {
    }
}
