/*
 * Receives camera engine events for the beauty module and routes them. Face events go to BeautyUI
 * directly, focus-lock and flash-off steps reach it through tasks posted to the UI thread, and
 * shutter start goes to the activity. Each captured picture is saved by the activity together with
 * the preview's current effect values.
 */
package com.prisario.camerapro.module.beauty;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.entity.SavePictureData;
import com.prisario.camerapro.views.base.MagicBaseView;

import app.camera.info.CameraEventListener;

class BeautyModule$CaptureCallback implements CameraEventListener {
    final BeautyModule module;
    final CameraActivity activity;

    BeautyModule$CaptureCallback(BeautyModule module, CameraActivity activity) {
        this.module = module;
        this.activity = activity;
    }

    /**
     * Static step run by FrontFlashTask on the UI thread.
     */
    public static void turnOffFlash(BeautyModule$CaptureCallback callback, CameraActivity activity) {
        callback.module.beautyUI.frontFlash(false, activity.isDim());
    }

    /**
     * Static step run by NotifyFocusTask on the UI thread.
     */
    public static void onFocusFinished(BeautyModule$CaptureCallback callback) {
        callback.module.beautyUI.notifyFinishFocus();
    }

    @Override
    public void onFacesDetected(Face[] faces) {
        this.module.beautyUI.onFaceDetect(faces);
    }

    @Override
    public void onFocusChanged(boolean status, Rect rect, int extra) {
        this.module.beautyUI.onFaceParameterChanged(status, rect, extra);
    }

    @Override
    public void onPictureData(byte[] data, int[] dimensions) {
        // When data or dimensions is missing, nothing is saved and the front flash is not turned
        // off either.
        if (dimensions == null || data == null) return;
        this.activity.runOnUiThread(new FrontFlashTask(this, this.activity));
        MagicBaseView cameraView = this.module.beautyUI.getCameraView();
        // dimensions[0] and dimensions[1] become width and height. The blur centre, radius,
        // vignette and the overlay's clip data are read from the live views at this moment.
        SavePictureData spd = new SavePictureData(dimensions[0], dimensions[1], false, cameraView.getCenterX(), cameraView.getCenterY(), cameraView.getBlurRadius(), cameraView.getVignetteProgress(), -1, this.module.beautyUI.getOverlayView().getAutoLevelClipData(false));
        this.activity.savePicture(data, spd, null);
    }

    @Override
    public void onAutoFocusComplete(boolean s) {
        this.activity.runOnUiThread(new NotifyFocusTask(this));
    }

    @Override
    public void onCaptureDone() {
        this.activity.onCaptureStarted(this.module.beautyUI.getPreviewLayout());
    }
}
