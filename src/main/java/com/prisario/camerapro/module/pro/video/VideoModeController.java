/*
 * Drives the pro video mode: it builds the UI, registers the camera event listener, and turns UI
 * choices into camera settings saved per camera id. Recording goes through startCapture, which
 * checks click spacing, camera state and permissions, then starts a countdown or records at once.
 * Ratio changes and camera resumes first take a preview shot, so a blur covers the view while the
 * camera reconfigures. Each time a preview starts, onPreviewStarted reapplies the saved exposure,
 * focus, scene, white balance and compensation.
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
import com.prisario.camerapro.control.VolumeShutterController;
import com.prisario.camerapro.entity.CameraViewLayoutInfo;
import com.prisario.camerapro.entity.SettingChangedValues;
import com.prisario.camerapro.module.CameraModule;
import com.prisario.camerapro.module.CameraModuleType;
import com.prisario.camerapro.module.pro.ProModule;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.PhotoCameraView;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ClickUtil;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;

import app.camera.info.Callback;
import app.camera.info.CameraCallback;
import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import filter.ImageFilter;
import app.filter.FilterManager;
import app.permission2.PermissionGuideDialogProvider;
import app.camera.CameraPrefs;
import app.camera.SoundPlayer;
import app.camera.StampUtils;

public class VideoModeController extends ProModule implements CameraModule, CameraOverlayView.CountDownListener, CameraCallback, Callback {

    /**
     * Package-visible so the helper callbacks in this package can reach the activity and UI.
     */
    CameraActivity activity;
    ProVideoUI ui;

    /**
     * Minimum gap in milliseconds, used both as the click spacing in startCapture and as the guard
     * before a stop.
     */
    private final int minIntervalMs = 500;
    /**
     * Set in onComplete, the callback passed to startRecording; stop requests less than 500 ms
     * after it are consumed but ignored.
     */
    private long lastActionTime;
    /**
     * Holds the straighten preference; it is passed to the UI on orientation changes and refreshed
     * when the resolution setting changes.
     */
    private boolean mirrorFront;


    public VideoModeController(CameraActivity activity, ViewGroup rootView) {
        this.activity = activity;
        // The root is emptied before the UI is built into it, so views from the previous mode are
        // gone.
        rootView.removeAllViewsInLayout();
        this.mirrorFront = CameraPrefs.getInstance().isStraighten();
        ui = new ProVideoUI(activity, this, rootView);
        // The listener is registered after ui is assigned, because its methods read controller.ui.
        CameraManager.getInstance().setCameraEventListener(new ProVideoCameraListener(this, activity));
    }

    /**
     * Updates the resolution button, picks the aspect ratio for the chosen size and captures a
     * preview frame; the ratio itself is applied later by ResolutionBlurTask.
     */
    private void applyResolutionShot(Size desired) {
        ui.setupResolutionBtnIcon(desired);
        CameraCapabilities capabilities = CameraManager.getInstance().getCapabilities();

        // large sizes use a 16:9 supported size for the preview ratio
        if (desired.getHeight() > 1088) {
            // Uses the first supported picture size whose float width/height equals 16f/9 exactly,
            // e.g. 3840x2160; if none matches, the desired size stays as given.
            for (Size size : capabilities.getSupportedPictureSizes()) {
                if ((float) size.getWidth() / size.getHeight() == 16f / 9) {
                    desired = size;
                    break;
                }
            }
        }
        // E.g. 1920x1080 gives a ratio of about 1.78.
        float ratio = (float) desired.getWidth() / desired.getHeight();
        PhotoCameraView preview = ui.getCameraView();
        preview.takeShot(new ResolutionShotCallback(this, preview, ratio));
    }

    /**
     * Reads the saved ISO and exposure time for this camera and chooses automatic, ISO-only, or
     * ISO plus exposure-time manual exposure.
     */
    private void applyExposureSettings(String id) {
        String isoStr = CameraPrefs.getInstance().getIso(id, isProVideoModule());
        int iso = -1;
        if (!TextUtils.isEmpty(isoStr)) {
            // A null or empty saved ISO leaves iso at -1, which means no ISO choice.
            iso = Integer.parseInt(isoStr);
        }
        String expTime = CameraPrefs.getInstance().getExposureTime(id, isProVideoModule());
        // neither ISO nor exposure time set: back to automatic exposure
        if (iso < 0 && expTime == null) {
            CameraCapabilities capabilities = CameraManager.getInstance().getCapabilities();
            // With flash hardware, the saved torch state for this camera is restored instead of
            // calling setAutoExposure.
            if (capabilities.hasFlash()) {
                CameraManager.getInstance().setFlashMode(CameraPrefs.getInstance().getTorchState(id), true);
            } else {
                CameraManager.getInstance().setAutoExposure();
            }
            return;
        }
        if (expTime == null) {
            // ISO alone passes 0 as the exposure time.
            CameraManager.getInstance().setManualExposure(iso, 0);
            return;
        }

        // seconds to nanoseconds
        long time = (long) (1000000000 * StampUtils.parseRational(expTime));
        // iso can still be -1 here when only an exposure time is saved. If the parsed value is
        // 0.02 s, time is 20,000,000 ns; the cast drops any fraction of a nanosecond.
        CameraManager.getInstance().setManualExposure(iso, time);
    }

    @Override
    public void rotateUi(int degree, boolean tween) {
        ui.onUIRotate(degree, tween);
    }

    @Override
    public void onAwbModeSelected(int awbMode, int awbTemp) {
        String id = CameraManager.getInstance().getCameraId();
        CameraPrefs.getInstance().setAwbMode(id, awbMode, isProVideoModule());
        CameraManager.getInstance().setAwbMode(awbMode);
    }

    @Override
    public boolean onBurstCheck(View view) {
        return false;
    }

    @Override
    public void takeBlurShot(Runnable runnable) {
        PhotoCameraView preview = ui.getCameraView();
        // The callback blurs the frame, hides the preview, then runs the action; a null action
        // makes it skip everything while the activity is resumed.
        preview.takeShot(new PreviewBlurCallback(this, runnable, preview));
    }


    @Override
    public boolean isProVideoModule() {
        // Every per-camera CameraPrefs call in this class passes this true flag, so all reads and
        // writes use the pro video settings.
        return true;
    }

    public void startRecording() {
        SoundPlayer.getInstance().playVideoStartOrStop(true);
        // This controller is the recorder callback, so onComplete stamps lastActionTime.
        CameraManager.getInstance().startRecording(2, this);
        ui.showRecordUi();
    }

    public void stopRecording() {
        SoundPlayer.getInstance().playVideoStartOrStop(false);
        ui.hideRecordUi();
        CameraManager.getInstance().stopRecording();
    }

    @Override
    public void onComplete() {
        // Feeds the 500 ms guard in onBackPressed and startCapture.
        lastActionTime = System.currentTimeMillis();
    }

    @Override
    public void saveParams() {
        CameraManager.getInstance().resetProParams();
        ui.getProFunctionView().hideProFunctionView();
    }

    @Override
    public ImageFilter getFilter() {
        return FilterManager.getInstance().getCurrentFilter();
    }

    @Override
    public void close() {
        // A pending countdown or recording is stopped before the camera closes, then the pro
        // parameters are reset and the pro panel hidden.
        stopCapture();
        CameraManager.getInstance().closeCamera();
        saveParams();
    }

    @Override
    public CameraViewLayoutInfo getLayoutInfo() {
        FrameLayout.LayoutParams params = ui.getPreviewLayoutParams();
        return new CameraViewLayoutInfo(params.topMargin, params.gravity, params.height, params.width);
    }

    @Override
    public void onColorTempSelected(int colorTempKelvin) {
        ui.getCameraView().setColorTemperature(colorTempKelvin);
    }

    @Override
    public void onSceneModeSelected(int sceneMode) {
        String id = CameraManager.getInstance().getCameraId();
        CameraPrefs.getInstance().setSceneMode(id, sceneMode, isProVideoModule());
        CameraManager.getInstance().setSceneMode(sceneMode);
    }


    @Override
    public void openSleep() {
        // The sleep screen is never opened while recording.
        if (!CameraManager.getInstance().isRecording()) {
            AndroidUtil.start(activity, SleepActivity.class);
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onIsoSelected(String isoValue) {
        String id = CameraManager.getInstance().getCameraId();
        CameraPrefs.getInstance().setIso(id, isoValue, isProVideoModule());
        // Saving a non-null ISO turns the flash off; a null ISO clears the choice, and with no
        // exposure time saved, automatic exposure or the torch state returns.
        if (isoValue != null) {
            ui.turnOffFlash();
        }
        applyExposureSettings(id);
    }

    @Override
    public void updateShutterMode() {

    }

    @Override
    public void onSettingChanged(SettingChangedValues changedValues) {
        // Several flags can be set at once; each is handled on its own, in this order.
        if (changedValues.sizeChanged) {
            Size size = CameraPrefs.getInstance().getVideoSize(CameraManager.getInstance().getCameraId());
            ui.setupResolutionBtnIcon(size);
            ui.setupResolution((float) size.getWidth() / size.getHeight());
        }
        if (changedValues.focusChanged) {
            ui.updateGridLine();
        }
        if (changedValues.exposureChanged) {
            ui.onFaceDetect(null);
        }
        if (changedValues.gridChanged) {
            // A grid change reruns the full resolution shot with the saved video size, blur
            // included.
            applyResolutionShot(CameraPrefs.getInstance().getVideoSize(CameraManager.getInstance().getCameraId()));
        }
        if (changedValues.resolutionChanged) {
            // A resolution change only rereads the straighten preference and refreshes orientation
            // with the activity's last orientation.
            mirrorFront = CameraPrefs.getInstance().isStraighten();
            ui.onOrientationChanged(activity.getLastOrientation(), mirrorFront);
        }
    }

    @Override
    public void onCountDownFinished() {
        ui.cancelCountDown();
        startRecording();
    }

    /**
     * Does nothing until the preview has produced a frame; otherwise it blurs, pauses the preview,
     * reopens the camera and rebuilds the controls once it is open.
     */
    @Override
    public void resumeCamera() {
        PhotoCameraView preview = ui.getCameraView();
        if (!preview.hasPreviewData()) {
            return;
        }
        takeBlurShot(() -> {
            preview.pausePreview();
            CameraManager.getInstance().reopenCamera(() -> ui.initControlView());
            // The 500 ms delay counts from when this action runs, not from when the camera
            // finishes reopening.
            preview.postDelayed(() -> preview.setAlpha(1.0f), 500);
        });
    }

    @Override
    public void onReady() {
        PhotoCameraView texture = ui.getCameraView();
        texture.initCamera();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onShutterKey(int keyCode) {
        startCapture();
    }

    @Override
    public void onCountDownTick() {

    }

    /**
     * Back presses are consumed in this priority order: popup, pro panel, countdown, busy camera,
     * recording; false lets the activity handle back.
     */
    @Override
    public boolean onBackPressed() {
        if (ui.dismissPopup()) {
            return true;
        }
        if (ui.getProFunctionView().hideProFunctionView()) {
            return true;
        }
        if (!ui.isCountDownFinish()) {
            ui.cancelCountDown();
            return true;
        }
        if (CameraManager.getInstance().isBusy()) {
            return true;
        }
        if (CameraManager.getInstance().isRecording()) {
            // Within 500 ms of the last completion the press is still consumed, but the recording
            // continues.
            if (System.currentTimeMillis() - lastActionTime >= minIntervalMs) {
                stopRecording();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // An orientation of -1 is passed on with the straighten flag off.
        if (orientation == -1) {
            ui.onOrientationChanged(orientation, false);
            return;
        }
        ui.onOrientationChanged(orientation, mirrorFront);
    }

    @Override
    public String getModeName() {
        return CameraModuleType.PRO_VIDEO.name();
    }

    @Override
    public void onLevelChanged(float rotation, float incline) {
        ui.updateLevelSpirit(rotation, incline);
    }

    @Override
    public void showPreview() {
        ui.getCameraView().setAlpha(1f);
    }

    @Override
    public void setOverlayEnabled(boolean enabled) {
        ui.getOverlayView().setEnabled(enabled);
    }

    @Override
    public void openCamera2() {
        // The volume-key shutter is released before the preview opens the camera.
        VolumeShutterController.getInstance().release(false);
        PhotoCameraView preview = ui.getCameraView();
        preview.openCamera();
    }

    /**
     * Cancels a pending countdown and stops an active recording; it does nothing when neither is
     * active.
     */
    @Override
    public void stopCapture() {
        if (!ui.isCountDownFinish()) {
            ui.cancelCountDown();
        }
        if (CameraManager.getInstance().isRecording()) {
            stopRecording();
        }
    }

    @Override
    public void startCapture() {
        // Presses less than 500 ms apart, or before the camera and preview are up, are dropped
        // silently.
        if (ClickUtil.isClickAllowed(minIntervalMs) && CameraManager.getInstance().isCameraOpened() && CameraManager.getInstance().isPreviewStarted()) {
            if (CameraManager.getInstance().isBusy()) {
                return;
            }
            // Camera permission is checked first; storage and audio are looked at only once it is
            // granted.
            if (!PermissionUtil.hasPermissions(activity, Manifest.permission.CAMERA)) {
                activity.requestCameraPermission();
                return;
            }
            // storage permission is only needed below API 30
            boolean storageRet = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || PermissionUtil.hasPermissions(activity, BaseActivity.STORAGE_PERMISSION);
            boolean record = PermissionUtil.hasPermissions(activity, Manifest.permission.RECORD_AUDIO);
            // Missing both storage and audio asks for both in one request with code 6; missing
            // only one asks just for it, with code 5 for storage or 1 for audio.
            if (!storageRet && !record) {
                String[] p = ArrayUtils.concat(BaseActivity.STORAGE_PERMISSION, new String[]{Manifest.permission.RECORD_AUDIO});
                PermissionUtil.request(new PermissionRequest.Builder(activity, 6, p)
                        .setDialogProvider(new PermissionGuideDialogProvider(6, false)).build());
                return;
            }
            if (!storageRet) {
                PermissionUtil.request(new PermissionRequest.Builder(activity, 5, BaseActivity.STORAGE_PERMISSION)
                        .setDialogProvider(new PermissionGuideDialogProvider(2, false)).build());
                return;
            }
            if (!record) {
                PermissionUtil.request(new PermissionRequest.Builder(activity, 1, Manifest.permission.RECORD_AUDIO)
                        .setDialogProvider(new PermissionGuideDialogProvider(4, false)).build());
                return;
            }

            // A press during a countdown cuts it short and records at once.
            if (!ui.isCountDownFinish()) {
                ui.cancelCountDown();
                startRecording();
                return;
            }
            if (CameraManager.getInstance().isRecording()) {
                // A stop within 500 ms of the last completion is ignored.
                if (System.currentTimeMillis() - lastActionTime >= minIntervalMs) {
                    stopRecording();
                }
            } else {
                int time = CameraPrefs.getInstance().getTimerSeconds();
                // A timer of 0 or less records at once; a positive one starts the UI countdown,
                // and onCountDownFinished later begins recording.
                if (time > 0) {
                    ui.startCountDown(time);
                } else {
                    startRecording();
                }
            }
        }
    }

    @Override
    public void onExposureTimeSelected(Float progress) {
        String id = CameraManager.getInstance().getCameraId();
        // The progress value is not stored here; only whether it is null decides the flash, and
        // exposure is rebuilt from the saved preferences.
        if (progress != null) {
            ui.turnOffFlash();
        }
        applyExposureSettings(id);
    }

    @Override
    public void onFocusChanged(Float progress) {
        // Null means auto focus; otherwise progress goes straight in as the focus distance, while
        // onPreviewStarted inverts the saved value.
        if (progress != null) {
            CameraManager.getInstance().setFocusDistance(progress);
        } else {
            CameraManager.getInstance().setAutoFocus();
        }
    }

    @Override
    public void onPreviewStarted(String id) {
        // Exposure is applied first; focus, scene mode, white balance and compensation follow from
        // the same camera's saved values.
        applyExposureSettings(id);
        String lensStr = CameraPrefs.getInstance().getFocusDistance(id, isProVideoModule());
        if (TextUtils.isEmpty(lensStr)) {
            CameraManager.getInstance().setAutoFocus();
        } else {
            // The saved value is inverted, e.g. 0.25 saved sets a focus distance of 0.75.
            CameraManager.getInstance().setFocusDistance(1 - Float.parseFloat(lensStr));
        }

        int sceneMode = CameraPrefs.getInstance().getSceneMode(id, isProVideoModule());
        CameraManager.getInstance().setSceneMode(sceneMode);

        int awbMode = CameraPrefs.getInstance().getAwbMode(id, isProVideoModule());
        CameraManager.getInstance().setAwbMode(awbMode);

        // The step size is read from the pro panel's current values.
        float expDetail = ui.getProFunctionView().getProValues().getStep();
        // Compensation is turned into whole steps and rounded, e.g. 1.0 with a 0.33 step gives
        // 3.
        int step = Math.round(CameraPrefs.getInstance().getExposureCompensation(id, isProVideoModule()) / expDetail);
        // The camera receives a number of steps, not the compensation value itself.
        CameraManager.getInstance().setExposureCompensation(step);
    }
}
