/*
 * Passes camera events from the camera manager to the photo screen. Focus results and face data go
 * to the photo UI. Finished picture bytes are bundled with the current view effect settings and
 * saved through the activity. Focus completion and the front-flash reset are posted to the UI
 * thread; the other calls run on whatever thread delivers the event.
 */
package com.prisario.camerapro.module.photo;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.entity.SavePictureData;
import com.prisario.camerapro.views.base.MagicBaseView;

import app.camera.info.CameraEventListener;

class CaptureCallback implements CameraEventListener {
    final PhotoModule photoModule;
    final CameraActivity activity;

    CaptureCallback(PhotoModule photoModule, CameraActivity activity) {
        this.photoModule = photoModule;
        this.activity = activity;
    }


    @Override
    public void onAutoFocusComplete(boolean success) {
        activity.runOnUiThread(() -> photoModule.photoUI.notifyFinishFocus());

    }

    @Override
    public void onFocusChanged(boolean focusing, Rect focusRect, int faceId) {
        photoModule.photoUI.onFaceParameterChanged(focusing, focusRect, faceId);
    }

    @Override
    public void onPictureData(final byte[] data, final int[] sizes) {
        // A missing byte array or size array skips the save entirely, and the front flash is then
        // left untouched.
        if (sizes == null || data == null) {
            return;
        }
        activity.runOnUiThread(() -> photoModule.photoUI.frontFlash(false, activity.isDim()));
        MagicBaseView cameraView = photoModule.photoUI.getCameraView();
        // Collects the first two entries of sizes, the camera view's current center, blur radius
        // and vignette progress, and the overlay clip data into one record for the save.
        SavePictureData savePictureData = new SavePictureData(sizes[0], sizes[1], false, cameraView.getCenterX(), cameraView.getCenterY(), cameraView.getBlurRadius(), cameraView.getVignetteProgress(), -1, photoModule.photoUI.getOverlayView().getAutoLevelClipData(false));
        activity.savePicture(data, savePictureData, photoModule.photoUI.getWaterMarkLayout().getBitmap());
    }

    @Override
    public void onFacesDetected(Face[] faces) {
        photoModule.photoUI.onFaceDetect(faces);
    }

    @Override
    public void onCaptureDone() {
        activity.onCaptureStarted(photoModule.photoUI.getPreviewLayout());
    }
}
