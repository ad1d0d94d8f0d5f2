/*
 * Receives camera engine events for the beauty screen, and BeautyModule's constructor registers it
 * with CameraManager. Face and focus-change events go straight to BeautyUI, while focus completion
 * and front-flash shutdown are posted to the UI thread. Each picture that arrives with data and
 * dimensions is saved by the activity together with the preview's current blur, vignette and level
 * clip values.
 */
package com.prisario.camerapro.module.beauty;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.entity.SavePictureData;
import com.prisario.camerapro.views.base.MagicBaseView;

import app.camera.info.CameraEventListener;

class CameraCallbackAdapter implements CameraEventListener {
    final BeautyModule beautyModule;
    final CameraActivity activity;

    CameraCallbackAdapter(BeautyModule beautyModule, CameraActivity activity) {
        this.beautyModule = beautyModule;
        this.activity = activity;
    }

    @Override
    public void onAutoFocusComplete(boolean focused) {
        // The focused result is not read; BeautyUI is told focus finished either way.
        activity.runOnUiThread(() -> beautyModule.beautyUI.notifyFinishFocus());
    }

    @Override
    public void onFocusChanged(boolean focusing, Rect focusRect, int error) {
        beautyModule.beautyUI.onFaceParameterChanged(focusing, focusRect, error);
    }

    @Override
    public void onPictureData(byte[] bytes, int[] imageDimens) {
        // Missing data or dimensions returns before the front flash is turned off, and nothing is
        // saved.
        if (imageDimens == null || bytes == null) {
            return;
        }
        activity.runOnUiThread(() -> beautyModule.beautyUI.frontFlash(false, activity.isDim()));
        MagicBaseView cameraView = beautyModule.beautyUI.getCameraView();
        // imageDimens[0] is the width and imageDimens[1] the height; false and -1 are passed as
        // fixed values.
        SavePictureData pictureData = new SavePictureData(imageDimens[0], imageDimens[1], false, cameraView.getCenterX(),
                cameraView.getCenterY(), cameraView.getBlurRadius(), cameraView.getVignetteProgress(), -1, beautyModule.beautyUI.getOverlayView().getAutoLevelClipData(false));
        activity.savePicture(bytes, pictureData, null);
    }

    @Override
    public void onFacesDetected(Face[] faces) {
        beautyModule.beautyUI.onFaceDetect(faces);
    }

    @Override
    public void onCaptureDone() {
        activity.onCaptureStarted(beautyModule.beautyUI.getPreviewLayout());
    }
}
