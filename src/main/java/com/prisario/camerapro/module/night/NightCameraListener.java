/*
 * Forwards camera events from CameraManager to the night-mode UI and activity. Focus and face
 * results go to NightUI, with focus completion posted to the UI thread. Each finished picture is
 * packaged with the camera view's centre, blur radius, vignette and auto-level clip values and
 * passed to the activity to save.
 */
package com.prisario.camerapro.module.night;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.entity.SavePictureData;
import com.prisario.camerapro.views.base.MagicBaseView;

import app.camera.info.CameraEventListener;

final class NightCameraListener implements CameraEventListener {
	final NightModule module;

	final CameraActivity activity;

	NightCameraListener(NightModule module, CameraActivity cameraActivity) {
		this.module = module;
		this.activity = cameraActivity;
	}

	@Override
	public void onAutoFocusComplete(boolean success) {
		activity.runOnUiThread(() -> module.nightUi.notifyFinishFocus());
	}

	@Override
	public void onFacesDetected(Face[] faces) {
		module.nightUi.onFaceDetect(faces);
	}

	@Override
	public void onFocusChanged(boolean done, Rect region, int value) {
		module.nightUi.onFaceParameterChanged(done, region, value);
	}

	@Override
	public void onCaptureDone() {
		activity.onCaptureStarted(module.nightUi.getPreviewLayout());
	}

	@Override
	public void onPictureData(byte[] data, int[] saveSize) {
		// Both the byte data and the size pair must be present; otherwise the picture is dropped
		// without saving.
		if (saveSize != null && data != null) {
			MagicBaseView cameraView = module.nightUi.getCameraView();
			SavePictureData savePictureData = new SavePictureData(saveSize[0], saveSize[1], false, cameraView.getCenterX(), cameraView.getCenterY(), cameraView.getBlurRadius(), cameraView.getVignetteProgress(), -1, module.nightUi.getOverlayView().getAutoLevelClipData(false));
			activity.savePicture(data, savePictureData, null);
		}
	}
}
