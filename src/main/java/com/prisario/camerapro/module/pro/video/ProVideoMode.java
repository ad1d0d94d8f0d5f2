/*
 * Drives the pro video camera mode: it owns the mode's UI, forwards UI callbacks to the shared
 * CameraEngine and CameraSettings, and starts and stops recording. Setting changes are saved per
 * camera id and then pushed to the engine, so stored values and the live camera stay in step.
 * Snapshots and ratio changes go through shot callbacks that blur a captured frame, hide the
 * preview and restore it later. Starting a recording is gated by a click debounce, the camera
 * state and permissions, and a stop within 500 ms of the recording-start mark is ignored.
 */
package com.prisario.camerapro.module.pro.video;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.common.util.ArrayUtils;
import com.prisario.camerapro.activity.BaseActivity;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.SleepActivity;
import com.prisario.camerapro.control.CameraController;
import com.prisario.camerapro.entity.CameraViewLayoutInfo;
import com.prisario.camerapro.entity.SettingChangedValues;
import com.prisario.camerapro.module.CameraMode;
import com.prisario.camerapro.module.CameraModule;
import com.prisario.camerapro.module.pro.ProModule;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.PhotoCameraView;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ClickUtil;
import com.lb.library.permission.PermissionInfo;
import com.lb.library.permission.PermissionUtils;

import camera.CameraCallback;
import camera.CameraCapabilities;
import camera.CameraEngine;
import camera.SettingsListener;

import app.permission.dialog.PermissionDialogFactory;

import effect.FilterEffect;

import app.camera.CameraSettings;
import app.camera.GpsCoordinateParser;
import app.camera.RecordingController;

import filter.FilterManager;

public class ProVideoMode extends ProModule implements CameraModule, CameraOverlayView.OverlayListener, CameraCallback, SettingsListener {

    CameraActivity activity;

    ProVideoUI ui;

    /**
     * Minimum gap in ms between the recording-start mark and a stop request; stops that come
     * sooner are swallowed.
     */
    private final int debounceMs = 500;

    /**
     * Cached rotation setting used for orientation updates; it is refreshed when the zebraEnabled
     * flag changes.
     */
    private boolean mirrored;

    /**
     * Time of the last markRecordStart call, read by the stop debounce.
     */
    private long lastShotTime;

    /**
     * Clears the insert point before the UI is built into it, then registers this mode's capture
     * listener with the engine.
     */
    public ProVideoMode(CameraActivity act, ViewGroup insertPoint) {
        this.activity = act;
        insertPoint.removeAllViewsInLayout();
        mirrored = CameraSettings.getInstance().isRotationEnabled();
        ui = new ProVideoUI(act, this, insertPoint);
        CameraEngine.getInstance().setCaptureListener(new CameraEventListener(this, act));
    }

    /**
     * Runs after a snapshot has set the view transparent: pause the preview, restart it with a
     * control-view reinit as the callback, and make the view opaque again 500 ms later.
     */
    public static void pausePreviewAndShot(ProVideoMode mode, PhotoCameraView view) {
        view.pausePreview();
        CameraEngine.getInstance().restartPreview(new InitControlViewTask(mode));
        view.postDelayed(new RestoreAlphaTask(view), 500);
    }

    public static void restoreViewAlpha(PhotoCameraView view) {
        view.setAlpha(1.0F);
    }

    public static void initControlViewOnUi(ProVideoMode mode) {
        mode.ui.initControlView();
    }

    @Override
    public void updateShutterMode() {
    }


    /**
     * Changes the preview aspect ratio for a video size; the button icon shows the requested size
     * even when a 16:9 size replaces it below.
     */
    private void applyResolution(Size res) {
        ui.setupResolutionBtnIcon(res);
        // 选择16:9的
        CameraCapabilities cap = CameraEngine.getInstance().getCapabilities();
        // Sizes taller than 1088 switch to the first supported size whose ratio equals 16/9 as a
        // float, e.g. 1920x1080; if none matches, the original size stays.
        if (res.getHeight() > 1088) {
            for (Size sizes : cap.getSupportedVideoSizes()) {
                if ((float) sizes.getWidth() / sizes.getHeight() == 16 / 9f) {
                    res = sizes;
                    break;
                }
            }
        }
        float ratio = (float) res.getWidth() / res.getHeight();
        final PhotoCameraView cameraView = ui.getCameraView();
        // The ratio change is deferred to the shot callback, which blurs the current frame first;
        // e.g. 1280x720 gives a ratio of about 1.78.
        cameraView.takeShot(new ResolutionShotCallback(this, cameraView, ratio));
    }

    @Override
    public void rotateUi(int orientation, boolean isAnimate) {
        ui.onUIRotate(orientation, isAnimate);
    }

    @Override
    public void saveIntValue(int key, int value) {
        // The key argument is saved and applied as the color temperature for the current camera.
        String k = CameraEngine.getInstance().getCameraId();
        CameraSettings.getInstance().saveColorTemperature(k, key, canSwitchMode());
        CameraEngine.getInstance().setColorTemperature(key);
    }

    @Override
    public boolean rejectBurstIfUnsupported(View shutterBtn) {
        return false;
    }

    @Override
    public void takePhoto(Runnable runAfterShot) {
        PhotoCameraView cameraView = ui.getCameraView();
        cameraView.takeShot(new BlurShotCallback(this, runAfterShot, cameraView));
    }

    @Override
    public boolean canSwitchMode() {
        return true;
    }

    /**
     * The recording flag is set before the engine starts recording, and the record UI is shown
     * right after.
     */
    public void startRecording() {
        RecordingController.getInstance().setRecording(true);
        CameraEngine.getInstance().startVideoRecording(2, this);
        ui.showRecordUi();
    }

    /**
     * Here the flag is cleared and the UI hidden before the engine stops.
     */
    public void stopRecording() {
        RecordingController.getInstance().setRecording(false);
        ui.hideRecordUi();
        CameraEngine.getInstance().stopVideoRecording();
    }


    @Override
    public void markRecordStart() {
        lastShotTime = System.currentTimeMillis();
    }

    @Override
    public void resetCamera() {
        CameraEngine.getInstance().resetParameters();
        ui.getProFunctionView().hideProFunctionView();
    }

    @Override
    public FilterEffect getCurrentFilter() {
        return FilterManager.getInstance().getCurrentFilter();
    }

    @Override
    public void close() {
        // Stops any countdown or recording before the camera is released, then resets engine
        // parameters and hides the pro function view.
        stopShutterMode();
        CameraEngine.getInstance().releaseCamera();
        resetCamera();
    }

    @Override
    public CameraViewLayoutInfo getLayoutInfo() {
        FrameLayout.LayoutParams info = ui.getPreviewLayoutParams();
        return new CameraViewLayoutInfo(info.topMargin, info.gravity, info.height, info.width);
    }

    @Override
    public void onColorTempChanged(int color) {
        ui.getCameraView().setColorTemperature(color);
    }


    @Override
    public void onSensitivityChanged(int value) {
        // Saved for the current camera id first, then applied to the engine.
        CameraSettings.getInstance().saveSensitivity(CameraEngine.getInstance().getCameraId(), value, canSwitchMode());
        CameraEngine.getInstance().setSensitivity(value);
    }

    @Override
    public void openSleepScreen() {
        // The sleep screen opens only when the engine allows it, and with no transition animation.
        if (CameraEngine.getInstance().canSleep()) {
            AndroidUtil.start(activity, SleepActivity.class);
            activity.overridePendingTransition(0, 0);
        }
    }


    /**
     * Stores the label as the current camera's exposure time; a non-null label also turns off the
     * flash, and then the stored ISO and exposure are applied again.
     */
    @Override
    public void onFlashModeChanged(String modeLabel) {
        String k = CameraEngine.getInstance().getCameraId();
        CameraSettings.getInstance().saveExposureTime(k, modeLabel, canSwitchMode());
        if (modeLabel != null) {
            ui.turnOffFlash();
        }
        applyStoredSettings(k);
    }

    @Override
    public void onSettingChanged(SettingChangedValues changedValues) {
        // Each set flag triggers its own UI or engine refresh, and several of them may fire in one
        // call.
        if (changedValues.mirrorEnabled) {
            Size res = CameraSettings.getInstance().getVideoSize(CameraEngine.getInstance().getCameraId());
            ui.setupResolutionBtnIcon(res);
            ui.setupResolution((float) res.getWidth() / res.getHeight());
        }
        if (changedValues.soundEnabled) {
            ui.updateGridLine();
        }
        if (changedValues.geoTagEnabled) {
            ui.onFaceDetect(null);
        }
        if (changedValues.gridEnabled) {
            Size currentRes = CameraSettings.getInstance().getVideoSize(CameraEngine.getInstance().getCameraId());
            applyResolution(currentRes);
        }
        if (changedValues.zebraEnabled) {
            mirrored = CameraSettings.getInstance().isRotationEnabled();
            ui.onOrientationChanged(activity.getLastOrientation(), mirrored);
        }
    }

    @Override
    public void startRecordingNow() {
        ui.cancelCountDown();
        startRecording();
    }

    /**
     * Ignored until the preview has produced frames; otherwise a blurred snapshot is taken and the
     * preview is paused and restarted afterwards.
     */
    @Override
    public void takeSnapshotIfReady() {
        PhotoCameraView cameraView = ui.getCameraView();
        // 如果没有相机数据，则不可点击
        if (!cameraView.hasPreviewData()) {
            return;
        }
        takePhoto(new PausePreviewTask(this, cameraView));
    }

    @Override
    public void onCameraInit() {
        ui.getCameraView().initCamera();
    }

    @Override
    public void onPreviewReady() {
    }

    /**
     * Retries go through the same debounce, state and permission checks as a shutter press.
     */
    @Override
    public void onRetryCapture(int seconds) {
        startCapture();
    }

    /**
     * Back is consumed, in this order, by an open popup, the pro function panel, a running
     * countdown, a recording that is starting, or an active recording; only otherwise does the
     * caller handle it.
     */
    @Override
    public boolean onBackPressed() {
        if (ui.dismissPopup()) { // 是否有弹框显示
            return true;
        }
        if (ui.getProFunctionView().hideProFunctionView()) {
            return true;
        }
        if (!ui.isCountDownFinish()) {
            ui.cancelCountDown();
            return true;
        }
        // 是否在录制开始过程中
        if (CameraEngine.getInstance().isRecordingStarting()) {
            return true;
        }
        // 录制中
        if (CameraEngine.getInstance().isRecording()) {
            // Within 500 ms of the start mark the stop is skipped but back is still consumed, e.g.
            // a press at 300 ms does nothing.
            if (System.currentTimeMillis() - lastShotTime >= debounceMs) {
                stopRecording();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onOrientationChanged(int degree) {
        // An unknown orientation of -1 is passed on without mirroring.
        if (degree == -1) {
            ui.onOrientationChanged(degree, false);
        } else {
            ui.onOrientationChanged(degree, mirrored);
        }
    }

    @Override
    public void resetPreviewAlpha() {
        ui.getCameraView().setAlpha(1.0F);
    }

    @Override
    public void setOverlayEnabled(boolean state) {
        ui.getOverlayView().setEnabled(state);
    }

    @Override
    public void openCamera2() {
        // The switching flag is cleared before the camera is opened.
        CameraController.getInstance().setSwitching(false);
        ui.getCameraView().openCamera(); // 开启摄像头
    }

    /**
     * Does nothing when no countdown or recording is active.
     */
    @Override
    public void stopShutterMode() {
        if (!ui.isCountDownFinish()) {
            ui.cancelCountDown();
        }
        if (CameraEngine.getInstance().isRecording()) {
            stopRecording();
        }
    }

    /**
     * Restores every stored manual value for camera key k: ISO and exposure time first, then
     * exposure compensation, sensitivity, color temperature and focus distance.
     */
    @Override
    public void applySettingsForKey(String k) {
        applyStoredSettings(k);
        String exposureCompensationStr = CameraSettings.getInstance().getExposureCompensation(k, canSwitchMode());
        if (TextUtils.isEmpty(exposureCompensationStr)) {
            CameraEngine.getInstance().resetExposureCompensation();
        } else {
            // The stored string is applied as is, e.g. "0.3" gives 0.3; an empty string
            // resets compensation instead.
            float exposureCompensation = Float.parseFloat(exposureCompensationStr);
            CameraEngine.getInstance().setExposureCompensation(exposureCompensation);
        }
        int isoValue = CameraSettings.getInstance().getSensitivity(k, canSwitchMode());
        CameraEngine.getInstance().setSensitivity(isoValue);
        int colorTemperatureValue = CameraSettings.getInstance().getColorTemperature(k, canSwitchMode());
        CameraEngine.getInstance().setColorTemperature(colorTemperatureValue);
        float focalRatio = ui.getProFunctionView().getProValues().getFocusScale();
        // The stored focus distance is divided by the UI's focus scale and truncated, e.g. 50 /
        // 2.5 gives 20.
        int focalRatio1 = (int) (CameraSettings.getInstance().getFocusDistance(k, canSwitchMode()) / focalRatio);
        CameraEngine.getInstance().setFocusDistance(focalRatio1);
    }

    @Override
    public String getModeName() {
        return CameraMode.PRO_VIDEO.name();
    }

    @Override
    public void updateLevelSpirit(float roll, float pitch) {
        ui.updateLevelSpirit(roll, pitch);
    }

    @Override
    public void startCapture() {
        // Debounced through ClickUtil with a 500 ms window; nothing happens unless the camera is
        // open, previewing and not already starting a recording.
        if (!ClickUtil.canClick(500L)) {
            return;
        }
        if (!CameraEngine.getInstance().isCameraOpened()) {
            return;
        }
        if (!CameraEngine.getInstance().isPreviewStarted() || CameraEngine.getInstance().isRecordingStarting()) {
            return;
        }
        if (!PermissionUtils.hasPermissions(activity, Manifest.permission.CAMERA)) {
            activity.requestCameraPermission();
            return;
        }
        // From API 30 on, storage counts as granted; if storage and audio are both missing they
        // are requested together, otherwise only the missing one is requested.
        boolean hasStoragePermission = Build.VERSION.SDK_INT >= 30 || PermissionUtils.hasPermissions(activity, BaseActivity.STORAGE_PERMISSION);
        boolean hasAudioPermission = PermissionUtils.hasPermissions(activity, Manifest.permission.RECORD_AUDIO);
        if (!hasStoragePermission && !hasAudioPermission) {
            String[] permissions = ArrayUtils.concat(BaseActivity.STORAGE_PERMISSION, new String[]{Manifest.permission.RECORD_AUDIO});
            PermissionUtils.requestPermissions(new PermissionInfo.Builder(activity, 6, permissions).setDialog(new PermissionDialogFactory(6, false)).build());
            return;
        } else if (!hasStoragePermission) {
            PermissionUtils.requestPermissions(new PermissionInfo.Builder(activity, 5, BaseActivity.STORAGE_PERMISSION).setDialog(new PermissionDialogFactory(2, false)).build());
            return;
        } else if (!hasAudioPermission) {
            PermissionUtils.requestPermissions(new PermissionInfo.Builder(activity, 1, Manifest.permission.RECORD_AUDIO).setDialog(new PermissionDialogFactory(4, false)).build());
            return;
        }
        // A shutter press during a countdown cuts it short and records at once; during a recording
        // it stops, subject to the 500 ms debounce.
        if (!ui.isCountDownFinish()) {
            ui.cancelCountDown();
            startRecording();
            return;
        } else if (CameraEngine.getInstance().isRecording()) {
            if (System.currentTimeMillis() - lastShotTime >= debounceMs) {
                stopRecording();
            }
            return;
        }
        int countDown = CameraSettings.getInstance().getCountDown();
        // A positive countdown setting starts the countdown instead of recording.
        if (countDown > 0) {
            ui.startCountDown(countDown);
        } else {
            startRecording();
        }
    }

    /**
     * Reads the stored ISO label and exposure time for camera k; when neither is set, auto
     * exposure is restored, using the stored AE lock when the camera supports locking.
     */
    private void applyStoredSettings(String k) {
        String label = CameraSettings.getInstance().getIsoValue(k, canSwitchMode());
        int flash = -1;
        if (!TextUtils.isEmpty(label)) {
            // A non-empty label is parsed as an int; a non-numeric label throws
            // NumberFormatException.
            int index = Integer.parseInt(label);
            flash = index;
        }
        String evLabel = CameraSettings.getInstance().getExposureTime(k, canSwitchMode());

        if (flash < 0 && evLabel == null) {
            if (CameraEngine.getInstance().getCapabilities().isAeLockSupported()) {
                CameraEngine.getInstance().setAeLock(CameraSettings.getInstance().isAeLocked(k), true);
            } else {
                CameraEngine.getInstance().setAutoExposure();
            }
            return;
        }
        // Manual exposure is used when either value is set; a missing exposure time passes 0, an
        // unset ISO stays -1, and a parsed exposure value is scaled by 1e9, e.g. 0.5 becomes
        // 500000000.
        if (evLabel == null) {
            CameraEngine.getInstance().setManualExposure(flash, 0L);
        } else {
            CameraEngine.getInstance().setManualExposure(flash, (long) (GpsCoordinateParser.parse(evLabel) * 1E09F));
        }
    }

    @Override
    public void onFlashChanged(Float flashValue) {
        String k = CameraEngine.getInstance().getCameraId();
        // A non-null value turns off the flash; the stored ISO and exposure are then applied again
        // in both cases.
        if (flashValue != null) {
            ui.turnOffFlash();
        }
        applyStoredSettings(k);
    }

    @Override
    public void onAnimIdle() {

    }

    @Override
    public void onExposureCompChanged(Float exposureCompValue) {
        if (exposureCompValue == null) {
            CameraEngine.getInstance().resetExposureCompensation();
            return;
        }
        CameraEngine.getInstance().setExposureCompensation(exposureCompValue);
    }

}
