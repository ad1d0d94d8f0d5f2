/*
 * Video capture module for the camera activity: it builds the VideoUI in the given container,
 * registers a camera event listener, and drives recording through the shared CameraManager in
 * response to shutter input, back presses, setting changes and lifecycle calls. Shutter presses go
 * through startCapture, which checks debounce, camera state and permissions. It then either
 * records at once, starts a timer countdown, skips a running countdown, or stops a recording.
 * lastActionTime, stamped by onComplete, blocks stop requests for 500 ms afterwards. Ratio changes
 * and camera resumes first take a preview snapshot so a blurred still covers the view while it
 * changes.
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
import com.prisario.camerapro.control.VolumeShutterController;
import com.prisario.camerapro.entity.CameraViewLayoutInfo;
import com.prisario.camerapro.entity.SettingChangedValues;
import com.prisario.camerapro.module.CameraModule;
import com.prisario.camerapro.module.CameraModuleType;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.PhotoCameraView;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ClickUtil;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;

import app.camera.info.CameraCallback;
import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.camera.info.Callback;

import app.permission2.PermissionGuideDialogProvider;

import app.filter.FilterManager;

import filter.ImageFilter;

import app.camera.CameraPrefs;
import app.camera.SoundPlayer;

public class VideoMode implements CameraModule, CameraOverlayView.CountDownListener, CameraCallback, Callback {

    private final int debounceInterval = 500;
    /**
     * Read from the straighten preference and passed to VideoUI on orientation changes.
     */
    private boolean mirrorFront;
    /**
     * Stamped by onComplete; startCapture and onBackPressed stop a recording only when at least
     * 500 ms have passed since this time.
     */
    private long lastActionTime;
    CameraActivity activity;
    VideoUI           videoUI;

    /**
     * The container is cleared before VideoUI builds into it, and the camera listener is
     * registered last so videoUI already exists when any of its callbacks read it.
     */
    public VideoMode(CameraActivity cameraActivity, ViewGroup viewGroup) {
        this.activity = cameraActivity;
        viewGroup.removeAllViewsInLayout();
        this.mirrorFront = CameraPrefs.getInstance().isStraighten();
        this.videoUI = new VideoUI(cameraActivity, this, viewGroup);
        CameraManager.getInstance().setCameraEventListener(new VideoModeCameraCallback(this, cameraActivity));
    }

    /**
     * Updates the resolution button, then derives the preview ratio from the size and applies it
     * through a blur snapshot in BlurShotCallback.
     */
    private void updateResolution(Size size) {
        videoUI.setupResolutionBtnIcon(size);
        CameraCapabilities capabilities = CameraManager.getInstance().getCapabilities();
        // For large video sizes, use the first supported 16:9 size to compute the preview ratio
        if (size.getHeight() > 1088) {
            for (Size supportedSize : capabilities.getSupportedPictureSizes()) {
                // Exact float match: 1920x1080 gives 1.7777778f and is chosen. If no supported
                // size matches, the original size is kept.
                if ((float) supportedSize.getWidth() / supportedSize.getHeight() == 1.7777778f) {
                    size = supportedSize;
                    break;
                }
            }
        }
        // For example, 1280x720 gives 1.7777778 and 1440x1080 gives 1.3333334.
        float ratio = ((float) size.getWidth()) / ((float) size.getHeight());
        PhotoCameraView cameraView = videoUI.getCameraView();
        cameraView.takeShot(new BlurShotCallback(this, cameraView, ratio));
    }

    @Override
    public void rotateUi(int rotation, boolean animation) {
        videoUI.onUIRotate(rotation, animation);
    }

    @Override
    public boolean onBurstCheck(View view) {
        return false;
    }

    /**
     * Snapshots the current preview; ResumeShotCallback turns it into the blur backdrop and then
     * runs the given action on the UI thread.
     */
    @Override
    public void takeBlurShot(Runnable runnable) {
        PhotoCameraView cameraView = videoUI.getCameraView();
        cameraView.takeShot(new ResumeShotCallback(this, runnable, cameraView));
    }

    /**
     * Plays the start sound, then starts recording with this module as the callback, so onComplete
     * stamps lastActionTime, and then switches the UI to recording.
     */
    public void startRecord() {
        SoundPlayer.getInstance().playVideoStartOrStop(true);
        CameraManager.getInstance().startRecording(0, this);
        videoUI.showRecordUi();
    }

    /**
     * The recording UI is hidden before the camera is told to stop.
     */
    public void stopRecord() {
        SoundPlayer.getInstance().playVideoStartOrStop(false);
        videoUI.hideRecordUi();
        CameraManager.getInstance().stopRecording();
    }

    @Override
    public void onComplete() {
        this.lastActionTime = System.currentTimeMillis();
    }

    @Override
    public void saveParams() {
        CameraManager.getInstance().saveParams();
    }

    @Override
    public ImageFilter getFilter() {
        return FilterManager.getInstance().getFilterHelper();
    }

    @Override
    public void onCountDownTick() {
    }

    /**
     * Stops any countdown or recording before the camera closes, then saves the camera parameters.
     */
    @Override
    public void close() {
        stopCapture();
        CameraManager.getInstance().closeCamera();
        saveParams();
    }

    /**
     * Copies the preview's top margin, gravity, height and width into a layout snapshot.
     */
    @Override
    public CameraViewLayoutInfo getLayoutInfo() {
        FrameLayout.LayoutParams previewLayoutParams = videoUI.getPreviewLayoutParams();
        return new CameraViewLayoutInfo(previewLayoutParams.topMargin, previewLayoutParams.gravity, previewLayoutParams.height, previewLayoutParams.width);
    }

    @Override
    public void openSleep() {
        // The sleep screen opens only when no recording is running, and with no transition
        // animation.
        if (!CameraManager.getInstance().isRecording()) {
            AndroidUtil.start(this.activity, SleepActivity.class);
            this.activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void updateShutterMode() {
    }

    /**
     * Each flag is checked separately and in this order, so several updates can run in one call.
     */
    @Override
    public void onSettingChanged(SettingChangedValues settingChangedValues) {
        if (settingChangedValues.sizeChanged) {
            Size videoSize = CameraPrefs.getInstance().getVideoSize(CameraManager.getInstance().getCameraId());
            videoUI.setupResolutionBtnIcon(videoSize);
            // Applies the ratio directly without a blur snapshot; for example, 1280x720 gives
            // 1.7777778.
            videoUI.setupResolution(((float) videoSize.getWidth()) / ((float) videoSize.getHeight()));
        }
        if (settingChangedValues.focusChanged) {
            videoUI.updateGridLine();
        }
        if (settingChangedValues.exposureChanged) {
            videoUI.onFaceDetect(null);
        }
        if (settingChangedValues.gridChanged) {
            // Goes through updateResolution, so the preview is blurred while the ratio changes.
            updateResolution(CameraPrefs.getInstance().getVideoSize(CameraManager.getInstance().getCameraId()));
        }
        if (settingChangedValues.resolutionChanged) {
            // Rereads the straighten preference into mirrorFront and reapplies the last
            // orientation with it.
            this.mirrorFront = CameraPrefs.getInstance().isStraighten();
            videoUI.onOrientationChanged(activity.getLastOrientation(), this.mirrorFront);
        }
    }

    @Override
    public void onCountDownFinished() {
        videoUI.cancelCountDown();
        startRecord();
    }

    /**
     * Does nothing until the view has preview data to snapshot. Otherwise, once the blur is in
     * place, it pauses the preview and reopens the camera, reinitialising the controls when that
     * is done. The view becomes visible again 500 ms later.
     */
    @Override
    public void resumeCamera() {
        PhotoCameraView cameraView = videoUI.getCameraView();
        if (!cameraView.hasPreviewData()) {
            return;
        }
        takeBlurShot(() -> {
            cameraView.pausePreview();
            CameraManager.getInstance().reopenCamera(() -> videoUI.initControlView());
            cameraView.postDelayed(() -> cameraView.setAlpha(1.0f), 500);
        });
    }

    @Override
    public void onReady() {
        videoUI.getCameraView().initCamera();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onShutterKey(int keyCode) {
        // Every shutter key acts like the capture button; keyCode is not used.
        startCapture();
    }

    /**
     * Back is consumed, in this order, by closing a popup, cancelling a running countdown, a busy
     * camera, or a running recording. A recording stops only when at least 500 ms have passed
     * since lastActionTime, but back is consumed either way. The method returns false only when
     * none of these apply.
     */
    @Override
    public boolean onBackPressed() {
        if (this.videoUI.dismissPopup()) {
            return true;
        }
        if (!this.videoUI.isCountDownFinish()) {
            this.videoUI.cancelCountDown();
            return true;
        } else if (CameraManager.getInstance().isBusy()) {
            return true;
        } else {
            if (CameraManager.getInstance().isRecording()) {
                if (System.currentTimeMillis() - this.lastActionTime >= 500) {
                    stopRecord();
                }
                return true;
            }
            return false;
        }
    }

    @Override
    public void onOrientationChanged(int oldRotation) {
        // A previous rotation of -1 always passes false for mirroring; any other value passes
        // mirrorFront.
        if (oldRotation == -1) {
            videoUI.onOrientationChanged(oldRotation, false);
        } else {
            videoUI.onOrientationChanged(oldRotation, mirrorFront);
        }
    }

    @Override
    public void showPreview() {
        videoUI.getCameraView().setAlpha(1.0f);
    }

    @Override
    public void setOverlayEnabled(boolean enable) {
        videoUI.getOverlayView().setEnabled(enable);
    }

    @Override
    public void onLevelChanged(float rotationX, float rotationY) {
        videoUI.updateLevelSpirit(rotationX, rotationY);
    }


    @Override
    public void openCamera2() {
        // The volume shutter controller is released before the camera view opens the camera.
        VolumeShutterController.getInstance().release(false);
        videoUI.getCameraView().openCamera();
    }

    @Override
    public void stopCapture() {
        // Each step is skipped when nothing is counting down or recording, so this can be called
        // in any state.
        if (!videoUI.isCountDownFinish()) {
            videoUI.cancelCountDown();
        }
        if (CameraManager.getInstance().isRecording()) {
            stopRecord();
        }
    }

    @Override
    public void onPreviewStarted(String cameraId) {
        // The saved torch state for this camera is restored only when the torch button is shown;
        // otherwise the flash is forced off. The exposure UI is set up after that.
        if (videoUI.isTorchBtnShown()) {
            CameraManager.getInstance().setFlashMode(CameraPrefs.getInstance().getTorchState(cameraId), true);
        } else {
            CameraManager.getInstance().setFlashMode("FLASH_VALUE_OFF", true);
        }
        videoUI.setUpExposure();
    }

    @Override
    public String getModeName() {
        return CameraModuleType.VIDEO.name();
    }

    @Override
    public void startCapture() {
        // The press is ignored unless the 500 ms click debounce passes and the camera is opened,
        // previewing and not busy.
        if (ClickUtil.canClick(500) && CameraManager.getInstance().isCameraOpened() && CameraManager.getInstance().isPreviewStarted() && !CameraManager.getInstance().isBusy()) {
            // Camera permission is checked first; without it, the activity's request flow runs and
            // nothing else happens.
            if (!PermissionUtil.hasPermissions(activity, "android.permission.CAMERA")) {
                activity.requestCameraPermission();
                return;
            }
            // 0 while the storage permission is still needed
            int storageFlag;
            // Storage permission is required only below Android R (API 30); from R on, storageFlag
            // is always 1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !PermissionUtil.hasPermissions(activity, BaseActivity.STORAGE_PERMISSION)) {
                storageFlag = 0;
            } else {
                storageFlag = 1;
            }
            boolean audioGranted = PermissionUtil.hasPermissions(activity, "android.permission.RECORD_AUDIO");
            // When both storage and audio are missing, one combined request is made. Otherwise
            // each missing permission is requested alone. Every request returns without recording.
            if (storageFlag == 0 && !audioGranted) {
                String[] permissions = ArrayUtils.concat(BaseActivity.STORAGE_PERMISSION, new String[]{"android.permission.RECORD_AUDIO"});
                PermissionUtil.requestPermissions(new PermissionRequest.PermissionRequestBuilder(activity, 6, permissions).setDialogProvider(new PermissionGuideDialogProvider(6, false)).build());
                return;
            }
            if (storageFlag == 0) {
                PermissionUtil.requestPermissions(new PermissionRequest.PermissionRequestBuilder(activity, 5, BaseActivity.STORAGE_PERMISSION).setDialogProvider(new PermissionGuideDialogProvider(2, false)).build());
                return;
            }
            if (!audioGranted) {
                PermissionUtil.requestPermissions(new PermissionRequest.PermissionRequestBuilder(activity, 1, "android.permission.RECORD_AUDIO").setDialogProvider(new PermissionGuideDialogProvider(4, false)).build());
                return;
            }
            // A press during the countdown skips the rest of the timer and records immediately.
            if (!videoUI.isCountDownFinish()) {
                videoUI.cancelCountDown();
                startRecord();
                return;
            }
            if (CameraManager.getInstance().isRecording()) {
                // A stop within 500 ms of lastActionTime is ignored, and the press does nothing.
                if (System.currentTimeMillis() - this.lastActionTime >= 500) {
                    stopRecord();
                    return;
                }
            } else {
                int timerSeconds = CameraPrefs.getInstance().getTimerSeconds();
                // A positive timer starts a countdown, and onCountDownFinished later starts the
                // recording.
                if (timerSeconds > 0) {
                    videoUI.startCountDown(timerSeconds);
                    return;
                }
                startRecord();
            }
        }
    }
}
