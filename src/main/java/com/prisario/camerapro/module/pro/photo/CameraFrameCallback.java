/*
 * Relays camera events from CameraManager to the pro photo screen. Focus and face events go to the
 * presenter's UI, and finished picture bytes become a save request. That request carries the
 * current blur, vignette, color temperature and auto-level clip values, so the saved image matches
 * the edited preview.
 */
package com.prisario.camerapro.module.pro.photo;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.entity.SavePictureData;
import com.prisario.camerapro.views.base.MagicBaseView;

import app.camera.info.CameraEventListener;

class CameraFrameCallback implements CameraEventListener {
    final ProPhotoPresenter presenter;
    final CameraActivity cameraActivity;


    CameraFrameCallback(ProPhotoPresenter presenter, CameraActivity activity) {
        this.presenter = presenter;
        this.cameraActivity = activity;
    }

    @Override
    public void onAutoFocusComplete(boolean success) {
        // The focus-finished notice is posted to the UI thread, while onFocusChanged and
        // onFacesDetected call the UI directly on whatever thread delivers them.
        cameraActivity.runOnUiThread(() -> presenter.proUI.notifyFinishFocus());
    }

    @Override
    public void onFocusChanged(boolean autoFocus, Rect sensorArraySize, int focus) {
        presenter.proUI.onFaceParameterChanged(autoFocus, sensorArraySize, focus);
    }

    @Override
    public void onPictureData(final byte[] data, int[] dimensions) {
        // Needs both the image bytes and the width and height array; otherwise the frame is
        // dropped and nothing is saved.
        if ((dimensions != null) && (data != null)) {
            // The front screen flash is switched off as soon as data arrives, before the save is
            // handed to the activity.
            cameraActivity.runOnUiThread(() -> presenter.proUI.frontFlash(false, cameraActivity.isDim()));
            MagicBaseView cameraView = presenter.proUI.getCameraView();
            // dimensions[0] and dimensions[1] are read without a length check, so the array needs
            // at least two entries.
            SavePictureData pictureData = new SavePictureData(dimensions[0], dimensions[1], false,
                    cameraView.getCenterX(), cameraView.getCenterY(), cameraView.getBlurRadius(),
                    cameraView.getVignetteProgress(), cameraView.getColorTemperatureProgress(),
                    presenter.proUI.getOverlayView().getAutoLevelClipData(false));
            cameraActivity.savePicture(data, pictureData, null);
        }
    }

    @Override
    public void onFacesDetected(Face[] faces) {
        presenter.proUI.onFaceDetect(faces);
    }

    @Override
    public void onCaptureDone() {
        cameraActivity.onCaptureStarted(presenter.proUI.getPreviewLayout());
    }
}
