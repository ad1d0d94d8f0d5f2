/*
 * Runs the night camera mode: the constructor builds NightUI on the given container and makes
 * NightCameraListener the CameraManager event listener, which saves each finished picture. A
 * capture starts in startCapture, passes the permission checks and the optional countdown, and
 * ends in CameraManager.takePicture, reached from triggerCapture or onCountDownFinished. Manual
 * ISO and exposure time live in two fields and are pushed to CameraManager whenever one is set and
 * again on each preview start. BlurShotCallback and ResolutionShotCallback hide camera reopens and
 * ratio changes behind a blurred snapshot.
 */
package com.prisario.camerapro.module.night;

import android.os.Build;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.camerapro.activity.BaseActivity;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.SleepActivity;
import com.prisario.camerapro.control.VolumeShutterController;
import com.prisario.camerapro.entity.CameraViewLayoutInfo;
import com.prisario.camerapro.entity.SettingChangedValues;
import com.prisario.camerapro.module.CameraModule;
import com.prisario.camerapro.module.CameraModuleType;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.PhotoCameraView;
import com.prisario.camerapro.views.ShutterButton;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.ToastUtils;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;

import app.camera.CameraPrefs;
import app.camera.info.CameraCallback;
import app.camera.info.CameraManager;
import app.permission2.PermissionGuideDialogProvider;
import app.filter.FilterManager;

import filter.ImageFilter;

import photo.hd.video.beauty.camera.R;

public class NightModule implements CameraModule, CameraOverlayView.CountDownListener, CameraCallback {
	/**
	 * Package-visible so the callbacks and listener in this package can reach the activity and the
	 * UI.
	 */
	CameraActivity activity;
	NightUI nightUi;
	/**
	 * Both flags are read from preferences in the constructor, refreshed in onSettingChanged and
	 * passed to NightUI on orientation changes.
	 */
	private boolean isFrontCamera;
	private boolean isMirrored;
	/**
	 * Manual ISO is kept as text and exposure time in seconds; null in either means that part is
	 * unset, and resumeCamera clears both.
	 */
	private String iso;
	private Float exposureSeconds;

	public NightModule(CameraActivity cameraActivity, ViewGroup viewGroup) {
		this.activity = cameraActivity;
		// The container is emptied before NightUI is built on it.
		viewGroup.removeAllViewsInLayout();
		this.isMirrored = CameraPrefs.getInstance().isAutoLevel();
		this.isFrontCamera = CameraPrefs.getInstance().isStraighten();
		this.nightUi = new NightUI(cameraActivity, this, viewGroup);
		// Replaces whatever event listener CameraManager held, so camera events now reach this
		// module's UI.
		CameraManager.getInstance().setCameraEventListener(new NightCameraListener(this, cameraActivity));
	}

	@Override
	public void onPause() {

	}

	@Override
	public void rotateUi(int rotation, boolean animation) {
		nightUi.onUIRotate(rotation, animation);
	}

	@Override
	public void onShutterKey(int keyCode) {
		startCapture();
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// With an unknown orientation both flags are passed as false.
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			nightUi.onOrientationChanged(orientation, false, false);
		} else {
			nightUi.onOrientationChanged(orientation, isFrontCamera, isMirrored);
		}
	}

	@Override
	public ImageFilter getFilter() {
		// Until a filter screen has kept its filter, the picture is saved with the plain one.
		ImageFilter filter = FilterManager.getInstance().getCurrentFilter();
		return filter != null ? filter : FilterManager.getInstance().getFilterHelper();
	}

	@Override
	public boolean onBackPressed() {
		// Back presses are consumed in order: an open popup, then the select view, then a running
		// countdown; only when none applies does the caller handle it.
		if (nightUi.dismissPopup()) {
			return true;
		}
		if (nightUi.hideSelectView()) {
			return true;
		}
		if (!nightUi.isCountDownFinish()) {
			nightUi.cancelCountDown();
			return true;
		}
		return false;
	}

	@Override
	public void stopCapture() {
		nightUi.removeShutter();
		// Voice shutter teardown mirrors updateShutterMode and is only done when that mode could
		// have been started.
		if (CameraPrefs.getInstance().canRecordVoiceControl(activity)) {
			VolumeShutterController.getInstance().clearListener();
			activity.getShutterBtn().stopVoiceAnimator();
			nightUi.getFloatingShutterBtn().stopVoiceAnimator();
		}
		if (!nightUi.isCountDownFinish()) {
			nightUi.cancelCountDown();
		}
	}

	

	public void takeResolutionShot(Size size) {
		PhotoCameraView photoCameraView = nightUi.getCameraView();
		photoCameraView.takeShot(new ResolutionShotCallback(this, size, photoCameraView));
	}

	@Override
	public boolean onBurstCheck(View view) {
		// Returns true when burst is refused after showing a tip, false to let it proceed.
		if (CameraPrefs.getInstance().isCameraReductionEnabled()) {
			return false;
		}
		ToastUtils.showShortToast(activity, R.string.not_support_burst_tip);
		return true;
	}

	@Override
	public void saveParams() {
		CameraManager.getInstance().saveParams();
		nightUi.hideSelectView();
	}

	@Override
	public void updateShutterMode() {
		if (CameraPrefs.getInstance().canRecordVoiceControl(activity)) {
			activity.getShutterBtn().setMode(ShutterButton.ShutterMode.VOICE_PHOTO);
			activity.getShutterBtn().startVoiceAnimator();
			nightUi.getFloatingShutterBtn().setMode(ShutterButton.ShutterMode.VOICE_PHOTO);
			nightUi.getFloatingShutterBtn().startVoiceAnimator();
			// A volume trigger is ignored while a capture is still running.
			VolumeShutterController.getInstance().start(() -> {
				if (!CameraManager.getInstance().isCapturing()) {
					startCapture();
				}
			});
			return;
		}
		activity.getShutterBtn().setMode(ShutterButton.ShutterMode.PHOTO);
		nightUi.getFloatingShutterBtn().setMode(ShutterButton.ShutterMode.PHOTO);
	}

	@Override
	public void startCapture() {
		// Camera permission is checked first; storage permission is requested only below Android
		// 11 when getReviewPicture is false, and either request ends this call without capturing.
		if (!PermissionUtil.hasPermissions(this.activity, "android.permission.CAMERA")) {
			this.activity.requestCameraPermission();
			return;
		}
		if (!this.activity.getReviewPicture() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !PermissionUtil.hasPermissions(this.activity, BaseActivity.STORAGE_PERMISSION)) {
			PermissionUtil.requestPermissions(new PermissionRequest.Builder(this.activity, 5, BaseActivity.STORAGE_PERMISSION).setDialogProvider(new PermissionGuideDialogProvider(2, false)).build());
			return;
		}
		this.nightUi.dismissPopup();
		int timerSeconds = CameraPrefs.getInstance().getTimerSeconds();
		// A timer of zero or less shoots at once; otherwise the first press starts the countdown,
		// and a press during it cancels the countdown and shoots immediately.
		if (timerSeconds <= 0) {
			triggerCapture();
		} else if (this.nightUi.isCountDownFinish()) {
			this.nightUi.startCountDown(timerSeconds);
		} else {
			this.nightUi.cancelCountDown();
			triggerCapture();
		}
	}

	public void triggerCapture() {
		// Rapid repeats are filtered by ClickUtil with a 500 ms window before the picture is
		// requested.
		if (ClickUtil.isValidClick(500L)) {
			CameraManager.getInstance().takePicture();
		}
	}

	void setIso(String isoValue) {
		this.iso = isoValue;
		applyCaptureParams();
	}

	void setExposureTime(Float seconds) {
		this.exposureSeconds = seconds;
		applyCaptureParams();
	}

	private void applyCaptureParams() {
		int isoValue;
		// A null or non-numeric ISO fails to parse and is treated as -1, meaning unset.
		try {
			isoValue = Integer.parseInt(this.iso);
		} catch (Exception e) {
			isoValue = -1;
		}
		// Neither ISO nor exposure time set: back to automatic exposure
		if (isoValue < 0 && this.exposureSeconds == null) {
			CameraManager.getInstance().setAutoExposure();
		} else {
			// Exposure time is passed in nanoseconds
			CameraManager.getInstance().setManualExposure(isoValue, this.exposureSeconds == null ? 0 : (long) (this.exposureSeconds.floatValue() * 1.0E9f));
		}
	}

	@Override
	public void openSleep() {
		AndroidUtil.start(this.activity, SleepActivity.class);
		this.activity.overridePendingTransition(0, 0);
	}

	@Override
	public void setOverlayEnabled(boolean enabled) {
		nightUi.getOverlayView().setEnabled(enabled);
	}

	@Override
	public void showPreview() {
		nightUi.getCameraView().setAlpha(1.0f);
	}

	@Override
	public void openCamera2() {
		nightUi.getCameraView().openCamera();
	}

	@Override
	public CameraViewLayoutInfo getLayoutInfo() {
		FrameLayout.LayoutParams previewLayoutParams = nightUi.getPreviewLayoutParams();
		return new CameraViewLayoutInfo(previewLayoutParams.topMargin, previewLayoutParams.gravity, previewLayoutParams.height, previewLayoutParams.width);
	}

	@Override
	public void close() {
		// Capture is stopped before the camera closes, and parameters are saved last, which also
		// hides the select view.
		stopCapture();
		CameraManager.getInstance().closeCamera();
		saveParams();
	}

	@Override
	public void onSettingChanged(SettingChangedValues settingChangedValues) {
		if (settingChangedValues.levelChanged) {
			// The ratio is width over height of the stored photo size, so 4000x3000 gives 1.333.
			Size photoSize = CameraPrefs.getInstance().getPhotoSize(CameraManager.getInstance().getCameraId(), false);
			nightUi.setupResolution(((float) photoSize.getWidth()) / ((float) photoSize.getHeight()));
		}
		if (settingChangedValues.focusChanged) {
			nightUi.updateGridLine();
		}
		if (settingChangedValues.exposureChanged) {
			nightUi.onFaceDetect(null);
		}
		if (settingChangedValues.gridChanged) {
			// Grabs a preview frame so the ratio switch is covered by a blurred snapshot in
			// ResolutionShotCallback.
			takeResolutionShot(CameraPrefs.getInstance().getPhotoSize(CameraManager.getInstance().getCameraId(), false));
		}
		if (settingChangedValues.shutterChanged) {
			nightUi.onFloatingShutterButtonChanged();
		}
		if (settingChangedValues.timerChanged) {
			nightUi.updateVignette();
		}
		if (settingChangedValues.stampChanged) {
			nightUi.updateBlur();
		}
		if (settingChangedValues.resolutionChanged) {
			// Each flag is re-read on its own, then the orientation is reapplied using the
			// activity's last orientation.
			this.isFrontCamera = CameraPrefs.getInstance().isStraighten();
			nightUi.onOrientationChanged(this.activity.getLastOrientation(), this.isFrontCamera, this.isMirrored);
		}
		if (settingChangedValues.audioChanged) {
			this.isMirrored = CameraPrefs.getInstance().isAutoLevel();
			nightUi.onOrientationChanged(this.activity.getLastOrientation(), this.isFrontCamera, this.isMirrored);
		}
	}

	@Override
	public void onCountDownFinished() {
		this.nightUi.cancelCountDown();
		// Takes the picture directly, without triggerCapture's click filter.
		CameraManager.getInstance().takePicture();
	}

	@Override
	public void takeBlurShot(Runnable runnable) {
		PhotoCameraView cameraView = nightUi.getCameraView();
		cameraView.takeShot(new BlurShotCallback(this, runnable, cameraView));
	}

	@Override
	public void resumeCamera() {
		PhotoCameraView photoCameraView = nightUi.getCameraView();
		// Without preview data nothing happens; otherwise manual ISO and exposure are cleared
		// first, so the reopened preview gets automatic exposure from onPreviewStarted.
		if (photoCameraView.hasPreviewData()) {
			this.exposureSeconds = null;
			this.iso = null;
			// The reopen runs as the blur-shot callback, after the backdrop is set and the view
			// hidden; the view becomes visible again 500 ms later.
			takeBlurShot(() -> {
				photoCameraView.pausePreview();
				CameraManager.getInstance().reopenCamera(() -> nightUi.initControlView());
				photoCameraView.postDelayed(() -> photoCameraView.setAlpha(1.0f), 500);
			});
			nightUi.hideSelectView();
		}
	}

	@Override
	public String getModeName() {
		return CameraModuleType.NIGHT.name();
	}

	@Override
	public void onReady() {
		nightUi.getCameraView().initCamera();
	}

	@Override
	public void onPreviewStarted(String cameraId) {
		// Once the preview has started the flash is forced off and the manual exposure is reapplied.
		CameraManager.getInstance().setFlashMode("FLASH_VALUE_OFF", true);
		// This call is what carries ISO and exposure across a camera reopen; after resumeCamera
		// both are null, so it selects automatic exposure.
		applyCaptureParams();
	}

	@Override
	public void onLevelChanged(float x, float y) {
		nightUi.updateLevelSpirit(x, y);
	}

	@Override
	public void onCountDownTick() {
		VolumeShutterController.getInstance().resetCooldown();
	}
}
