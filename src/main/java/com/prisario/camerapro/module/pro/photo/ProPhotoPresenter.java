/*
 * Drives the pro photo mode. It builds a ProUI in the module layout, registers a
 * CameraFrameCallback with the shared CameraManager, and turns user and lifecycle events into
 * camera settings stored per camera id in CameraPrefs. When the preview starts, the stored ISO,
 * exposure time, flash, focus, scene, white balance and exposure compensation are pushed back to
 * the camera. Capture runs through startCapture, which checks permissions and the timer, then
 * through takePictureDebounced. Preview frames are grabbed through BlurFrameCallback or
 * SizedBlurFrameCallback to show a blurred backdrop while the camera reopens or changes ratio.
 */
package com.prisario.camerapro.module.pro.photo;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;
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
import com.prisario.camerapro.module.pro.ProModule;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.PhotoCameraView;
import com.prisario.camerapro.views.ShutterButton;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.ToastUtils;
import com.lb.library.permission.PermissionBuilders;
import com.lb.library.permission.PermissionUtil;

import app.camera.info.CameraCallback;
import app.camera.info.CameraManager;

import app.permission2.PermissionGuideDialogProvider;

import app.filter.FilterManager;

import filter.ImageFilter;

import app.camera.CameraPrefs;
import app.camera.StampUtils;

import photo.hd.video.beauty.camera.R;

public class ProPhotoPresenter extends ProModule implements CameraModule, CameraOverlayView.CountDownListener, CameraCallback {
    final CameraActivity activity;
    final ProUI proUI;
    /**
     * Lock flags passed to ProUI.onOrientationChanged. portraitLocked follows the auto-level
     * preference and landscapeLocked follows the straighten preference; both are read again in
     * onSettingChanged.
     */
    private boolean portraitLocked, landscapeLocked;

    public ProPhotoPresenter(CameraActivity cameraActivity, ViewGroup moduleLayout) {
        activity = cameraActivity;
        // Clears whatever the previous module left in the shared layout before ProUI builds its
        // views into it.
        moduleLayout.removeAllViewsInLayout();
        portraitLocked = CameraPrefs.getInstance().isAutoLevel();
        landscapeLocked = CameraPrefs.getInstance().isStraighten();
        proUI = new ProUI(activity, this, moduleLayout);
        // Registered after proUI is assigned, because every callback reaches the UI through
        // presenter.proUI.
        CameraManager.getInstance().setCameraEventListener(new CameraFrameCallback(this, cameraActivity));
    }

    private void takePictureDebounced() {
        // ClickUtil with a 500 ms interval drops rapid repeat requests. When the front screen
        // flash has just been turned on, the capture waits 150 ms so the lit screen is showing.
        if (ClickUtil.isClickAllowed(500L)) {
            if (proUI.frontFlash(true, activity.isDim())) {
                proUI.getRootView().postDelayed(() -> CameraManager.getInstance().takePicture(), 150L);
            } else {
                CameraManager.getInstance().takePicture();
            }
        }
    }

    private void applyStoredSettings(String cameraId) {
        // -1 marks that no ISO is stored.
        int iso = -1;
        String isoStr = CameraPrefs.getInstance().getIso(cameraId, isProVideoModule());
        if (!TextUtils.isEmpty(isoStr)) {
            iso = Integer.parseInt(isoStr);
        }
        String shutterSpeedStr = CameraPrefs.getInstance().getExposureTime(cameraId, isProVideoModule());
        // With neither ISO nor exposure time stored, the camera stays automatic: it gets the
        // stored flash mode if it has a flash, otherwise auto exposure is set.
        if (iso < 0 && shutterSpeedStr == null) {
            if (CameraManager.getInstance().getCapabilities().hasFlash()) {
                String flash = CameraPrefs.getInstance().getFlashState(cameraId);
                CameraManager.getInstance().setFlashMode(flash, false);
            } else {
                CameraManager.getInstance().setAutoExposure();
            }
        } else {
            // Otherwise manual exposure is used. If only an exposure time is stored, iso stays -1;
            // if only ISO is stored, the exposure time is passed as 0.
            if (shutterSpeedStr == null) {
                CameraManager.getInstance().setManualExposure(iso, 0);
            } else {
                // exposure time in seconds converted to nanoseconds
                long shutterSpeed = (long) (StampUtils.parseRational(shutterSpeedStr) * 1000000000.F);
                // For example, a stored time parsed as 0.02 s gives 20,000,000 ns here.
                CameraManager.getInstance().setManualExposure(iso, shutterSpeed);
            }
        }
    }

    @Override
    public void rotateUi(int rotate, boolean animate) {
        proUI.onUIRotate(rotate, animate);
    }

    @Override
    public void onAwbModeSelected(int awbMode, int gain) {
        String cameraId = CameraManager.getInstance().getCameraId();
        // The white balance mode is stored per camera and mode, and the gain per camera only; then
        // both the preview tint and the camera are updated.
        CameraPrefs.getInstance().setAwbMode(cameraId, awbMode, isProVideoModule());
        CameraPrefs.getInstance().setColorTemperature(cameraId, gain);
        proUI.getCameraView().setColorTemperature(gain);
        CameraManager.getInstance().setAwbMode(awbMode);
    }

    @Override
    public boolean onBurstCheck(View mode) {
        // Returns false without a message when the hold-shutter-button preference is on. Otherwise
        // it shows the burst-unsupported tip and returns true.
        if (CameraPrefs.getInstance().isHoldShutterBtnFunction()) {
            return false;
        }
        ToastUtils.showShortToast(activity, R.string.not_support_burst_tip);
        return true;
    }

    @Override
    public void takeBlurShot(Runnable action) {
        PhotoCameraView cameraView = proUI.getCameraView();
        // Reads back the current preview frame. BlurFrameCallback blurs it, hides the preview and
        // then runs action on the UI thread.
        cameraView.takeShot(new BlurFrameCallback(this, action, cameraView));
    }

    @Override
    public boolean isProVideoModule() {
        // Makes every per-mode preference lookup in this class use the photo set, not the pro
        // video set.
        return false;
    }

    public void takeSizedPhoto(Size size) {
        PhotoCameraView cameraView = proUI.getCameraView();
        // Unlike takeBlurShot, this frame callback also switches the preview to the aspect ratio
        // of size.
        cameraView.takeShot(new SizedBlurFrameCallback(this, size, cameraView));
    }

    @Override
    public void saveParams() {
        CameraManager.getInstance().resetProParams();
        proUI.getProFunctionView().hideProFunctionView();
    }

    @Override
    public ImageFilter getFilter() {
        // Until a filter screen has kept its filter, the picture is saved with the plain one.
        ImageFilter filter = FilterManager.getInstance().getCurrentFilter();
        return filter != null ? filter : FilterManager.getInstance().getFilterHelper();
    }

    @Override
    public void close() {
        // stopCapture runs first, so the voice listener and any countdown are cleared before the
        // camera closes; saveParams then resets the pro values and closes the panel.
        stopCapture();
        CameraManager.getInstance().closeCamera();
        saveParams();
    }

    @Override
    public CameraViewLayoutInfo getLayoutInfo() {
        FrameLayout.LayoutParams params = proUI.getPreviewLayoutParams();
        // The constructor takes height before width.
        return new CameraViewLayoutInfo(params.topMargin, params.gravity, params.height, params.width);
    }

    @Override
    public void onColorTempSelected(int gain) {
        // Only the preview tint changes here; nothing is stored, unlike in onAwbModeSelected.
        proUI.getCameraView().setColorTemperature(gain);
    }

    @Override
    public void onSceneModeSelected(int sceneMode) {
        CameraPrefs.getInstance().setSceneMode(CameraManager.getInstance().getCameraId(), sceneMode, isProVideoModule());
        CameraManager.getInstance().setSceneMode(sceneMode);
    }

    @Override
    public void openSleep() {
        AndroidUtil.start(activity, SleepActivity.class);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onIsoSelected(String iso) {
        String cameraId = CameraManager.getInstance().getCameraId();
        CameraPrefs.getInstance().setIso(cameraId, iso, isProVideoModule());
        // Any manual ISO turns the flash off. applyStoredSettings then reads all stored exposure
        // values again, so clearing ISO can return the camera to flash or auto exposure.
        if (iso != null) {
            proUI.turnOffFlash();
        }
        applyStoredSettings(cameraId);
    }

    @Override
    public void updateShutterMode() {
        // The VolumeShutterController listener starts a capture only when none is already running.
        if (CameraPrefs.getInstance().canRecordVoiceControl(activity)) {
            activity.getShutterBtn().setMode(ShutterButton.ShutterMode.VOICE_PHOTO);
            activity.getShutterBtn().startVoiceAnimator();
            proUI.getFloatingShutterBtn().setMode(ShutterButton.ShutterMode.VOICE_PHOTO);
            proUI.getFloatingShutterBtn().startVoiceAnimator();
            VolumeShutterController.getInstance().start(() -> {
                if (!CameraManager.getInstance().isCapturing()) {
                    startCapture();
                }
            });
        } else {
            activity.getShutterBtn().setMode(ShutterButton.ShutterMode.PHOTO);
            proUI.getFloatingShutterBtn().setMode(ShutterButton.ShutterMode.PHOTO);
        }
    }

    @Override
    public void onSettingChanged(SettingChangedValues settingChangedValues) {
        // Each flag is handled on its own, so one change object can trigger several updates. A
        // 4000x3000 photo size gives setupResolution a ratio of 4000/3000 ≈ 1.333.
        if (settingChangedValues.levelChanged) {
            Size size = CameraPrefs.getInstance().getPhotoSize(CameraManager.getInstance().getCameraId(), false);
            proUI.setupResolution(size.getWidth() / (float) size.getHeight());
        }
        if (settingChangedValues.focusChanged) {
            proUI.updateGridLine();
        }
        if (settingChangedValues.exposureChanged) {
            proUI.onFaceDetect(null);
        }
        if (settingChangedValues.gridChanged) {
            String cameraId = CameraManager.getInstance().getCameraId();
            // Grabs a frame and, through SizedBlurFrameCallback, switches the preview to the
            // stored photo size's aspect ratio.
            takeSizedPhoto(CameraPrefs.getInstance().getPhotoSize(cameraId, false));
        }
        if (settingChangedValues.shutterChanged) {
            proUI.onFloatingShutterButtonChanged();
        }
        if (settingChangedValues.timerChanged) {
            proUI.updateVignette();
        }
        if (settingChangedValues.stampChanged) {
            proUI.updateBlur();
        }
        if (settingChangedValues.resolutionChanged) {
            // The flag is read again from its preference, and the UI is laid out anew for the last
            // known orientation with both flags.
            landscapeLocked = CameraPrefs.getInstance().isStraighten();
            proUI.onOrientationChanged(activity.getLastOrientation(), landscapeLocked, portraitLocked);
        }
        if (settingChangedValues.audioChanged) {
            portraitLocked = CameraPrefs.getInstance().isAutoLevel();
            proUI.onOrientationChanged(activity.getLastOrientation(), landscapeLocked, portraitLocked);
        }
    }

    @Override
    public void onCountDownFinished() {
        // The countdown is closed before shooting, and the shot still goes through the 500 ms
        // debounce.
        proUI.cancelCountDown();
        takePictureDebounced();
    }

    @Override
    public void resumeCamera() {
        PhotoCameraView cameraView = proUI.getCameraView();
        // Without a preview frame there is nothing to blur, so the camera is not reopened here.
        if (!cameraView.hasPreviewData()) {
            return;
        }
        // The blur covers the view while the preview pauses and the camera reopens.
        // initControlView is handed to reopenCamera as its callback, and the view fades back in
        // 300 ms after the blur callback runs.
        takeBlurShot(() -> {
            cameraView.pausePreview();
            CameraManager.getInstance().reopenCamera(() -> proUI.initControlView());
            cameraView.postDelayed(() -> cameraView.setAlpha(1.f), 300);
        });
    }

    @Override
    public void onReady() {
        proUI.getCameraView().initCamera();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onShutterKey(int keyCode) {
        startCapture();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed by the first of these that applies: an open popup, the pro function
        // panel, a running countdown. It returns false only when none applies.
        if (proUI.dismissPopup()) {
            return true;
        }
        if (proUI.getProFunctionView().hideProFunctionView()) {
            return true;
        }
        if (!proUI.isCountDownFinish()) {
            proUI.cancelCountDown();
            return true;
        }
        return false;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // With an unknown orientation both locks are ignored.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            proUI.onOrientationChanged(orientation, false, false);
        } else {
            proUI.onOrientationChanged(orientation, landscapeLocked, portraitLocked);
        }
    }

    @Override
    public void showPreview() {
        proUI.getCameraView().setAlpha(1.f);
    }

    @Override
    public void setOverlayEnabled(boolean enabled) {
        proUI.getOverlayView().setEnabled(enabled);
    }

    @Override
    public void openCamera2() {
        proUI.getCameraView().openCamera();
    }

    @Override
    public void stopCapture() {
        proUI.removeShutter();
        // The voice listener and animators are torn down only when voice control is enabled, which
        // matches what updateShutterMode set up.
        if (CameraPrefs.getInstance().canRecordVoiceControl(activity)) {
            VolumeShutterController.getInstance().clearListener();
            activity.getShutterBtn().stopVoiceAnimator();
            proUI.getFloatingShutterBtn().stopVoiceAnimator();
        }
        if (!proUI.isCountDownFinish()) {
            proUI.cancelCountDown();
        }
    }

    @Override
    public void onPreviewStarted(String cameraId) {
        applyStoredSettings(cameraId);
        String focusDistance = CameraPrefs.getInstance().getFocusDistance(cameraId, isProVideoModule());
        // An empty focus value means auto focus. Otherwise the stored value is inverted before
        // use, so "0.25" is sent as 0.75.
        if (TextUtils.isEmpty(focusDistance)) {
            CameraManager.getInstance().setAutoFocus();
        } else {
            CameraManager.getInstance().setFocusDistance(1.f - Float.parseFloat(focusDistance));
        }
        int sceneMode = CameraPrefs.getInstance().getSceneMode(cameraId, isProVideoModule());
        CameraManager.getInstance().setSceneMode(sceneMode);
        int awbMode = CameraPrefs.getInstance().getAwbMode(cameraId, isProVideoModule());
        CameraManager.getInstance().setAwbMode(awbMode);
        // The exposure-compensation step reported by the pro panel, used as the divisor below.
        float ev = proUI.getProFunctionView().getProValues().getStep();
        // Stored compensation is in EV and is divided by the EV step into whole steps, rounded:
        // 1.0 EV with a 1/3 step gives 3.
        int exposureCompensation = Math.round(CameraPrefs.getInstance().getExposureCompensation(cameraId, isProVideoModule()) / ev);
        CameraManager.getInstance().setExposureCompensation(exposureCompensation);
    }

    @Override
    public String getModeName() {
        return CameraModuleType.PRO.name();
    }

    @Override
    public void onLevelChanged(float pitch, float roll) {
        proUI.updateLevelSpirit(pitch, roll);
    }

    @Override
    public void startCapture() {
        // Camera permission is checked first. Without it, the activity asks for it and this
        // capture is abandoned.
        if (!PermissionUtil.hasPermissions(activity, Manifest.permission.CAMERA)) {
            activity.requestCameraPermission();
            return;
        }
        if (!activity.getReviewPicture()) {
            // Storage permission is required only below Android 11 (R) and only when picture
            // review is off. The request uses code 5 and a guide dialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                    && !PermissionUtil.hasPermissions(activity, BaseActivity.STORAGE_PERMISSION)) {
                PermissionUtil.requestPermissions(new PermissionBuilders.PermissionRequestBuilder(activity, 5, BaseActivity.STORAGE_PERMISSION)
                        .setGuideDialogProvider(new PermissionGuideDialogProvider(2, false)).build());
                return;
            }
        }

        proUI.dismissPopup();
        int timer = CameraPrefs.getInstance().getTimerSeconds();
        // With a timer set, the first press starts the countdown, and a press during it cancels
        // the countdown and shoots at once. With no timer, the shot is immediate.
        if (timer > 0) {
            if (!proUI.isCountDownFinish()) {
                proUI.cancelCountDown();
                takePictureDebounced();
            } else {
                proUI.startCountDown(timer);
            }
        } else {
            takePictureDebounced();
        }
    }

    @Override
    public void onExposureTimeSelected(Float exposureTime) {
        String cameraId = CameraManager.getInstance().getCameraId();
        // The exposure time itself is read back from preferences in applyStoredSettings; the
        // argument only decides whether the flash is turned off.
        if (exposureTime != null) {
            proUI.turnOffFlash();
        }
        applyStoredSettings(cameraId);
    }

    @Override
    public void onCountDownTick() {
        VolumeShutterController.getInstance().resetCooldown();
    }

    @Override
    public void onFocusChanged(Float distance) {
        // Null means auto focus. Unlike onPreviewStarted, the distance is passed on without the 1
        // - x inversion.
        if (distance == null) {
            CameraManager.getInstance().setAutoFocus();
        } else {
            CameraManager.getInstance().setFocusDistance(distance);
        }
    }
}
