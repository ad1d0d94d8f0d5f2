/*
 * Drives video recording for the camera activity. It builds VideoUI, registers a CameraCallback
 * with CameraEngine, and turns shutter presses, back presses and setting changes into countdowns,
 * recording starts and stops, and preview-ratio switches. Recording state lives in
 * RecordingController, CameraEngine and the UI, and startRecording and stopRecording update all
 * three. Snapshots and ratio changes go through PhotoCameraView.takeShot, with callbacks that
 * cover the preview with a blurred frame while it changes underneath.
 */
package com.prisario.camerapro.module.video;

import android.os.Build;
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
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.PhotoCameraView;
import com.mirezo.library.AndroidUtil;
import com.lb.library.ClickUtils;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtils;

import e5.CameraCapabilities;
import e5.CameraEngine;
import e5.CameraStateCallback;
import e5.SettingsListener;

import f7.FilterEffect;

import app.permission.dialog.PermissionDialogFactory;

import app.camera.CameraSettings;
import app.camera.RecordingController;

import x4.FilterManager;

public class VideoModule implements CameraModule, CameraOverlayView.OverlayListener, CameraStateCallback, SettingsListener {
    CameraActivity activity;
    /**
     * Set only by onRecordStarted. A stop requested less than 500 ms after this time is ignored.
     */
    private long lastRecordStartTime;
    private final int minIntervalMs = 500;
    private boolean mirrorPreview;
    VideoUI videoUi;

    public VideoModule(CameraActivity cameraActivity, ViewGroup viewGroup) {
        this.activity = cameraActivity;
        viewGroup.removeAllViewsInLayout();
        this.mirrorPreview = CameraSettings.getInstance().isMirrorPreview();
        this.videoUi = new VideoUI(cameraActivity, this, viewGroup);
        // From here on, the engine's focus, face and finished-capture events reach this module
        // through CameraCallback.
        CameraEngine.getInstance().setCaptureListener(new CameraCallback(this, cameraActivity));
    }

    /**
     * The resolution icon always uses the requested size, but the ratio may come from a substitute
     * size. Example: a requested 1920×1440 (height over 1088) is replaced by the first listed size
     * whose float ratio equals 1.7777778, such as 1920×1080. If no size matches, the ratio stays
     * 1920/1440 = 1.3333334.
     */
    private void takeResolutionShot(Size size) {
        this.videoUi.setupResolutionBtnIcon(size);
        CameraCapabilities capabilities = CameraEngine.getInstance().getCapabilities();
        float f = 1.7777778f;
        // Above 1088 px height, take the ratio from the first supported 16:9 size
        if (size.getHeight() > 1088) {
            Size size2 = size;
            for (Size size3 : capabilities.getVideoSizes()) {
                // Exact float equality matches sizes such as 1920×1080 or 1280×720, whose
                // quotients round to the same float, but not 1920×1088.
                if (((float) size3.getWidth()) / ((float) size3.getHeight()) == f) {
                    size2 = size3;
                    break;
                }
            }
            size = size2;
        }
        float width = ((float) size.getWidth()) / ((float) size.getHeight());
        PhotoCameraView cameraView = this.videoUi.getCameraView();
        // BlurCallback uses the grabbed frame as a blurred cover while the new ratio is applied.
        cameraView.takeShot(new BlurCallback(this, cameraView, width));
    }

    public static void showCameraView(PhotoCameraView photoCameraView) {
        photoCameraView.setAlpha(1.0f);
    }

    /**
     * Runs on the UI thread as a snapshot's follow-up, after ShotCallback has hidden the view. The
     * view is shown again 500 ms later, whether or not the switchCamera task has run by then.
     */
    public static void pauseAndCapture(VideoModule videoModule, PhotoCameraView photoCameraView) {
        photoCameraView.pausePreview();
        CameraEngine.getInstance().switchCamera(new InitControlViewTask(videoModule));
        photoCameraView.postDelayed(new ShowCameraViewTask(photoCameraView), 500);
    }

    public static void initControls(VideoModule videoModule) {
        videoModule.videoUi.initControlView();
    }

    @Override
    public void rotateUi(int i, boolean z) {
        this.videoUi.onUIRotate(i, z);
    }

    @Override
    public boolean rejectBurstIfUnsupported(View view) {
        return false;
    }

    /**
     * ShotCallback turns the grabbed frame into the blur overlay, then on the UI thread hides the
     * view and runs the runnable. With a null runnable, the frame is used only while the activity
     * is not resumed.
     */
    @Override
    public void takePhoto(Runnable runnable) {
        PhotoCameraView cameraView = this.videoUi.getCameraView();
        cameraView.takeShot(new ShotCallback(this, runnable, cameraView));
    }

    /**
     * The shared recording flag is raised first. The engine then starts with this module as its
     * state callback, which is how onRecordStarted arrives, and the record UI is shown last.
     */
    public void startRecording() {
        RecordingController.getInstance().setRecording(true);
        CameraEngine.getInstance().startRecording(0, this);
        this.videoUi.showRecordUi();
    }

    public void stopRecording() {
        RecordingController.getInstance().setRecording(false);
        this.videoUi.hideRecordUi();
        CameraEngine.getInstance().stopRecording();
    }

    @Override
    public void onRecordStarted() {
        this.lastRecordStartTime = System.currentTimeMillis();
    }

    @Override
    public void resetCamera() {
        CameraEngine.getInstance().resetCamera();
    }

    @Override
    public FilterEffect getCurrentFilter() {
        return FilterManager.getInstance().getCurrentFilter();
    }

    /**
     * Ends any countdown or recording first, then closes the camera and resets the engine.
     */
    @Override
    public void close() {
        stopShutterMode();
        CameraEngine.getInstance().closeCamera();
        resetCamera();
    }

    @Override
    public CameraViewLayoutInfo getLayoutInfo() {
        FrameLayout.LayoutParams previewLayoutParams = this.videoUi.getPreviewLayoutParams();
        return new CameraViewLayoutInfo(previewLayoutParams.topMargin, previewLayoutParams.gravity, previewLayoutParams.height, previewLayoutParams.width);
    }

    /**
     * During recording this does nothing; otherwise it opens SleepActivity with no transition
     * animation.
     */
    @Override
    public void openSleepScreen() {
        if (!CameraEngine.getInstance().isRecording()) {
            AndroidUtil.start(this.activity, SleepActivity.class);
            this.activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void updateShutterMode() {
    }

    @Override
    public void onSettingChanged(SettingChangedValues settingChangedValues) {
        Size size;
        // The mirrorEnabled flag applies the current camera's configured video size directly to
        // the icon and the preview ratio, without the blurred shot.
        if (settingChangedValues.mirrorEnabled) {
            size = CameraSettings.getInstance().getVideoSize(CameraEngine.getInstance().getCameraId());
            this.videoUi.setupResolutionBtnIcon(size);
            this.videoUi.setupResolution(((float) size.getWidth()) / ((float) size.getHeight()));
        }
        if (settingChangedValues.soundEnabled) {
            this.videoUi.updateGridLine();
        }
        if (settingChangedValues.geoTagEnabled) {
            this.videoUi.onFaceDetect(null);
        }
        // The gridEnabled flag takes the blurred path, which may substitute a 16:9 ratio for sizes
        // taller than 1088.
        if (settingChangedValues.gridEnabled) {
            takeResolutionShot(CameraSettings.getInstance().getVideoSize(CameraEngine.getInstance().getCameraId()));
        }
        // The zebraEnabled flag re-reads the mirror-preview setting and reapplies the activity's
        // last orientation with it.
        if (settingChangedValues.zebraEnabled) {
            this.mirrorPreview = CameraSettings.getInstance().isMirrorPreview();
            VideoUI videoUI = this.videoUi;
            int orientation = this.activity.getLastOrientation();
            boolean z = this.mirrorPreview;
            videoUI.onOrientationChanged(orientation, z);
        }
    }

    @Override
    public void onCountDownFinished() {
        this.videoUi.cancelCountDown();
        startRecording();
    }

    /**
     * Does nothing until the view holds a preview frame. After the shot, PausePreviewTask pauses
     * the preview and calls switchCamera.
     */
    @Override
    public void takeSnapshotIfReady() {
        PhotoCameraView cameraView = this.videoUi.getCameraView();
        if (cameraView.hasPreviewData()) {
            takePhoto(new PausePreviewTask(this, cameraView));
        }
    }

    @Override
    public void initCamera() {
        this.videoUi.getCameraView().initCamera();
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onRetryCapture(int i) {
        startCapture();
    }

    /**
     * Returns true when the press is consumed. The checks run in priority order: an open popup is
     * dismissed, then a running countdown is cancelled, then a busy engine swallows the press.
     * When idle and not recording, it returns false so the activity handles the press.
     */
    @Override
    public boolean onBackPressed() {
        if (this.videoUi.dismissPopup()) {
            return true;
        }
        if (!this.videoUi.isCountDownFinish()) {
            this.videoUi.cancelCountDown();
            return true;
        } else if (CameraEngine.getInstance().isBusy()) {
            return true;
        } else {
            if (!CameraEngine.getInstance().isRecording()) {
                return false;
            }
            // While recording, the press is always consumed, but recording stops only after 500
            // ms. For example, a press 300 ms after onRecordStarted is ignored.
            if (System.currentTimeMillis() - this.lastRecordStartTime >= 500) {
                stopRecording();
            }
            return true;
        }
    }

    @Override
    public void onOrientationChanged(int i) {
        // An orientation of -1 is forwarded with mirroring forced off.
        if (i == -1) {
            this.videoUi.onOrientationChanged(i, false);
        } else {
            this.videoUi.onOrientationChanged(i, this.mirrorPreview);
        }
    }

    @Override
    public void resetPreviewAlpha() {
        this.videoUi.getCameraView().setAlpha(1.0f);
    }

    @Override
    public void setOverlayEnabled(boolean z) {
        this.videoUi.getOverlayView().setEnabled(z);
    }

    @Override
    public void openCamera2() {
        CameraController.getInstance().setCameraReleased(false);
        this.videoUi.getCameraView().openCamera();
    }

    @Override
    public void stopShutterMode() {
        if (!this.videoUi.isCountDownFinish()) {
            this.videoUi.cancelCountDown();
        }
        if (CameraEngine.getInstance().isRecording()) {
            stopRecording();
        }
    }

    /**
     * With the torch button shown, the requested mode is mapped through settings and applied;
     * otherwise the flash is turned off. The exposure UI is refreshed in both cases.
     */
    @Override
    public void onFlashModeChanged(String str) {
        if (this.videoUi.isTorchBtnShown()) {
            str = CameraSettings.getInstance().getFlashMode(str);
            CameraEngine.getInstance().setFlashMode(str, true);
        } else {
            CameraEngine.getInstance().turnOffFlash();
        }
        this.videoUi.setUpExposure();
    }

    @Override
    public String getModeName() {
        return CameraMode.VIDEO.name();
    }

    @Override
    public void updateLevelSpirit(float f, float f2) {
        this.videoUi.updateLevelSpirit(f, f2);
    }

    @Override
    public void startCapture() {
        // Nothing happens unless ClickUtils.isClickAllowed(500L) passes and the engine reports the
        // camera opened, previewing and not busy.
        if (ClickUtils.isClickAllowed(500L) && CameraEngine.getInstance().isCameraOpened() && CameraEngine.getInstance().isPreviewing() && !CameraEngine.getInstance().isBusy()) {
            // The camera permission is checked first. The storage and audio checks are reached
            // only once it is granted.
            if (!PermissionUtils.hasPermissions(this.activity, "android.permission.CAMERA")) {
                this.activity.requestCameraPermission();
                return;
            }
            // Storage permission is only checked below API 30
            boolean storageGranted = Build.VERSION.SDK_INT >= 30 || PermissionUtils.hasPermissions(this.activity, BaseActivity.STORAGE_PERMISSION);
            boolean audioGranted = PermissionUtils.hasPermissions(this.activity, "android.permission.RECORD_AUDIO");
            // If both are missing, one combined request is made; otherwise only the missing one is
            // requested. Every request returns without recording.
            if (!storageGranted && !audioGranted) {
                String[] permissions = ArrayUtils.concat(new String[][]{BaseActivity.STORAGE_PERMISSION, {"android.permission.RECORD_AUDIO"}});
                PermissionUtils.requestPermissions(new PermissionRequest.Builder(this.activity, 6, permissions).setDialogFactory(new PermissionDialogFactory(6, false)).build());
                return;
            } else if (!storageGranted) {
                PermissionUtils.requestPermissions(new PermissionRequest.Builder(this.activity, 5, BaseActivity.STORAGE_PERMISSION).setDialogFactory(new PermissionDialogFactory(2, false)).build());
                return;
            } else if (!audioGranted) {
                PermissionUtils.requestPermissions(new PermissionRequest.Builder(this.activity, 1, "android.permission.RECORD_AUDIO").setDialogFactory(new PermissionDialogFactory(4, false)).build());
                return;
            }
            int countDown;
            // A false isCountDownFinish means a countdown is running, so this press cancels it and
            // starts recording at once.
            if (this.videoUi.isCountDownFinish()) {
                if (!CameraEngine.getInstance().isRecording()) {
                    // A positive countdown time starts the UI countdown instead of recording. Zero
                    // or less starts recording immediately.
                    countDown = CameraSettings.getInstance().getCountDownTime();
                    if (countDown > 0) {
                        this.videoUi.startCountDown(countDown);
                    } else {
                        startRecording();
                    }
                } else if (System.currentTimeMillis() - this.lastRecordStartTime >= 500) {
                    stopRecording();
                }
            } else {
                this.videoUi.cancelCountDown();
                startRecording();
            }
        }
    }

    @Override
    public void onCameraReleased() {
    }
}
