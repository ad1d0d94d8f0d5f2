/*
 * Drives the short-video camera mode. It reacts to shutter, back, orientation and settings events
 * from the activity and forwards most of the work to ShortVideoUI and its PhotoCameraView.
 * Recording starts in two steps, RecordingController first and the view 100 ms later, and stops in
 * a single step. Snapshots go through takeShot callbacks that blur the last frame, hide the
 * preview, then pause and restart the camera. The frontCamera flag caches the settings value and
 * is refreshed only at construction and on one settings flag.
 */
package com.prisario.camerapro.module.shortvideo;

import android.os.Build;
import android.view.OrientationEventListener;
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
import com.mirezo.library.ClickUtil;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtils;

import app.camera.CameraSettings;
import app.camera.RecordingController;
import app.permission.dialog.PermissionDialogFactory;

import engine.CameraCallback;
import engine.CameraEngine;

import filter.FilterEffect;

public class ShortVideoModule implements CameraModule, CameraOverlayView.OverlayListener, CameraCallback {
    /**
     * Cached front-camera setting that is passed to orientation updates. It is read at
     * construction and re-read only when the zebraEnabled change flag is set.
     */
    private boolean frontCamera;
    final CameraActivity activity;
    final ShortVideoUI ui;

    public ShortVideoModule(CameraActivity app, ViewGroup viewGroup) {
        activity = app;
        // Clears the host container before ShortVideoUI is built on it, so views left by a
        // previous mode do not remain.
        viewGroup.removeAllViewsInLayout();
        frontCamera = CameraSettings.getInstance().isFrontCamera();
        ui = new ShortVideoUI(activity, this, viewGroup);
        // The engine's focus and face callbacks are routed to this module's UI through
        // FaceFocusListener.
        CameraEngine.getInstance().setCaptureListener(new FaceFocusListener(this, activity));
    }

    public static void initControls(ShortVideoModule delegate) {
        delegate.ui.initControlView();
    }

    @Override
    public void rotateUi(int degree, boolean animation) {
        ui.onUIRotate(degree, animation);
    }

    @Override
    public boolean rejectBurstIfUnsupported(View view) {
        // Always returns false, so the caller never treats the view as rejected.
        return false;
    }

    public void switchResolution(float resolution) {
        PhotoCameraView cameraView = ui.getCameraView();
        // Grabs the current frame first; ResolutionShotCallback uses it as a blurred placeholder
        // while the resolution changes.
        cameraView.takeShot(new ResolutionShotCallback(this, cameraView, resolution));
    }

    @Override
    public void takePhoto(Runnable runnable) {
        PhotoCameraView cameraView = ui.getCameraView();

        // The shot callback blurs this frame into the background, hides the preview, then runs
        // runnable, which may be null.
        cameraView.takeShot(new BlurCaptureCallback(this, runnable, cameraView));
    }

    @Override
    public void updateShutterMode() {
    }

    /**
     * Each change flag triggers its own refresh, and several can fire in one call in the order
     * below. Flags and actions are paired as written; for example, gridEnabled re-applies the
     * saved resolution for the current camera id.
     */
    @Override
    public void onSettingChanged(SettingChangedValues changedValues) {
        if (changedValues.levelEnabled) {
            ui.setupResolution(CameraSettings.getInstance().getResolution(CameraEngine.getInstance().getCameraId()));
        }
        if (changedValues.soundEnabled) {
            ui.updateGridLine();
        }
        if (changedValues.geoTagEnabled) {
            ui.onFaceDetect(null);
        }
        if (changedValues.gridEnabled) {
            String cameraId = CameraEngine.getInstance().getCameraId();
            switchResolution(CameraSettings.getInstance().getResolution(cameraId));
        }
        if (changedValues.volumeKeyShutter) {
            ui.updateVignette();
        }
        if (changedValues.holdShutterRecord) {
            ui.updateBlur();
        }
        if (changedValues.histogramEnabled) {
            ui.updateFilter();
        }
        if (changedValues.zebraEnabled) {
            // Only this flag re-reads the front-camera setting before the last known orientation
            // is pushed again.
            frontCamera = CameraSettings.getInstance().isFrontCamera();
            ui.onOrientationChanged(activity.getLastOrientation(), frontCamera);
        }
    }

    @Override
    public void onShutterDown() {
        PhotoCameraView cameraView = ui.getCameraView();

        // Holding the shutter starts recording at once and passes true, which cancels any
        // countdown that is running.
        startVideoRecording(cameraView, true);
    }

    @Override
    public void takeSnapshotIfReady() {
        PhotoCameraView cameraView = ui.getCameraView();
        // With no preview data there is no frame to blur, so the snapshot is skipped.
        if (!cameraView.hasPreviewData()) {
            return;
        }
        // Snapshot path: blur the frame, hide the preview, then PausePreviewTask pauses and
        // restarts the camera.
        takePhoto(new PausePreviewTask(this, cameraView));
    }

    @Override
    public void initPreview() {
        ui.getCameraView().initCamera();
    }

    @Override
    public void onIdle() {
        ui.dismissTips();
    }

    @Override
    public void onRetryCapture(int msgid) {
        // A retry ignores the message id and repeats the whole permission check and start/stop
        // decision.
        startCapture();
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are handled in this order: popup, filter panel, running countdown, active
        // recording. If none of them consumes the press, the result of closeFilterPopup is
        // returned.
        if (ui.dismissPopup()) {
            return true;
        }
        if (ui.onCloseFilter()) {
            return true;
        }
        if (!ui.isCountDownFinish()) {
            ui.cancelCountDown();
            return true;
        }
        PhotoCameraView cameraView = ui.getCameraView();
        if (cameraView.isVideoStarting()) {
            stopVideoRecording(cameraView);
            return true;
        }
        return ui.closeFilterPopup();
    }

    @Override
    public void onOrientationChanged(int newOrientation) {
        // An unknown orientation is passed on with the front-camera flag forced to false.
        if (newOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            ui.onOrientationChanged(newOrientation, false);
            return;
        }
        ui.onOrientationChanged(newOrientation, frontCamera);
    }

    @Override
    public void resetCamera() {
        CameraEngine.getInstance().pauseCamera();
        ui.onPause();
    }

    @Override
    public void resetPreviewAlpha() {
        ui.getCameraView().setAlpha(1f);
    }

    @Override
    public void setOverlayEnabled(boolean enable) {
        ui.getOverlayView().setEnabled(enable);
    }

    @Override
    public void openCamera2() {
        ui.getCameraView().openCamera();
        // The busy flag is cleared only after openCamera returns.
        CameraController.getInstance().setBusy(false);
    }

    @Override
    public FilterEffect getCurrentFilter() {
        return ui.getCurrentFilter();
    }

    @Override
    public void close() {
        // Recording and the countdown stop first, while the camera is still held. The camera is
        // then released and paused, and the UI is paused.
        stopShutterMode();
        CameraEngine.getInstance().releaseCamera();
        resetCamera();
    }

    @Override
    public void stopShutterMode() {
        // The countdown is cancelled before recording is checked, so a pending countdown never
        // turns into a recording here.
        if (!ui.isCountDownFinish()) {
            ui.cancelCountDown();
        }
        PhotoCameraView cameraView = ui.getCameraView();

        if (cameraView.isVideoStarting()) {
            stopVideoRecording(cameraView);
        }
    }

    @Override
    public void onFlashChanged(String newValue) {
        // When the torch button is shown, the flash value is mapped to its torch mode and applied
        // at once. The exposure controls are refreshed in either case.
        if (ui.isTorchBtnShown()) {
            newValue = CameraSettings.getInstance().getTorchFlashMode(newValue);
            CameraEngine.getInstance().setFlashMode(newValue, true);
        }
        ui.setUpExposure();
    }

    @Override
    public String getModeName() {
        return CameraMode.SHORT_VIDEO.name();
    }

    @Override
    public CameraViewLayoutInfo getLayoutInfo() {
        FrameLayout.LayoutParams preViewLp = ui.getPreviewLayoutParams();
        // Copies the preview's top margin, gravity, height and width into a value object for the
        // activity.
        return new CameraViewLayoutInfo(preViewLp.topMargin, preViewLp.gravity, preViewLp.height, preViewLp.width);
    }

    @Override
    public void updateLevelSpirit(float pitch, float roll) {
        ui.updateLevelSpirit(pitch, roll);
    }

    @Override
    public void openSleepScreen() {
        PhotoCameraView view = ui.getCameraView();
        // The sleep screen is not opened while a recording is running.
        if (!view.isVideoStarting()) {
            AndroidUtil.start(activity, SleepActivity.class);
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void startCapture() {
        // If ClickUtil.isClickAllowed(500L) returns false, the call does nothing.
        if (ClickUtil.isClickAllowed(500L)) {
            boolean cameraPerm = PermissionUtils.hasPermissions(activity, "android.permission.CAMERA");
            if (!cameraPerm) {
                activity.requestCameraPermission();
                return;
            }

            // Storage permission is only checked below API 30
            boolean storagePerm = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) || PermissionUtils.hasPermissions(activity, BaseActivity.STORAGE_PERMISSION);
            boolean audioPerm = PermissionUtils.hasPermissions(activity, "android.permission.RECORD_AUDIO");

            // Missing permissions are requested once per call: storage and audio together,
            // otherwise storage alone, otherwise audio alone. Each case has its own request code
            // and dialog, and the capture does not continue in this call.
            if (!storagePerm && !audioPerm) {
                String[] permissions = ArrayUtils.concat(BaseActivity.STORAGE_PERMISSION, new String[]{"android.permission.RECORD_AUDIO"});
                PermissionUtils.requestPermissions(new PermissionRequest.Builder(activity, 6, permissions).setDialogFactory(new PermissionDialogFactory(6, false)).build());
                return;
            }

            if (!storagePerm) {
                PermissionUtils.requestPermissions(new PermissionRequest.Builder(activity, 5, BaseActivity.STORAGE_PERMISSION).setDialogFactory(new PermissionDialogFactory(2, false)).build());
                return;
            }

            if (!audioPerm) {
                PermissionUtils.requestPermissions(new PermissionRequest.Builder(activity, 1, "android.permission.RECORD_AUDIO").setDialogFactory(new PermissionDialogFactory(4, false)).build());
                return;
            }

            PhotoCameraView cameraView = ui.getCameraView();
            // A press during a countdown skips the remaining wait and starts recording now,
            // cancelling the countdown.
            if (!ui.isCountDownFinish()) {
                startVideoRecording(cameraView, true);
                return;
            }
            if (cameraView.isVideoStarting()) {
                stopVideoRecording(cameraView);
            } else {
                // For example, a countdown of 3 starts the UI countdown instead of recording,
                // while 0 or less records immediately and cancels nothing.
                int countDown = CameraSettings.getInstance().getCountDown();
                if (countDown > 0) {
                    ui.startCountDown(countDown);
                } else {
                    startVideoRecording(cameraView, false);
                }
            }
        }
    }

    /**
     * The flag z travels with the delayed PagerItemBase runnable rather than being used here.
     */
    public void startVideoRecording(PhotoCameraView view, boolean z) {
        RecordingController.getInstance().startRecording();
        // The view-side start is posted on the view's own queue 100 ms after RecordingController
        // has started.
        view.postDelayed(new PagerItemBase(this, z, view), 100);
    }

    /**
     * When b is true the countdown is cancelled first. Then the record UI is shown, the view
     * starts recording and the shutter progress animation begins.
     */
    public static void startRecording(ShortVideoModule delegate, boolean b, PhotoCameraView cameraView) {
        if (b) {
            delegate.ui.cancelCountDown();
        }
        delegate.ui.showRecordUi();
        cameraView.startRecord();
        delegate.activity.getShutterBtn().startProgressAnimator();
    }

    public void stopVideoRecording(PhotoCameraView view) {
        // Stopping has no delay, unlike starting: UI first, then the controller, then the view.
        ui.hideRecordUi();
        RecordingController.getInstance().stopRecording(false);
        view.stopRecord();
    }

    @Override
    public void onCaptureFinished() {
    }

    public static void restorePreviewAlpha(PhotoCameraView cameraView) {
        cameraView.setAlpha(1.0f);
    }

    /**
     * The camera restarts with InitControlViewTask so the controls are rebuilt. The preview stays
     * at its current alpha until RestoreAlphaTask sets it to opaque 500 ms later.
     */
    public static void pausePreviewThenResume(ShortVideoModule delegate, PhotoCameraView cameraView) {
        cameraView.pausePreview();
        CameraEngine.getInstance().restartCamera(new InitControlViewTask(delegate));
        cameraView.postDelayed(new RestoreAlphaTask(cameraView), 500);
    }
}
