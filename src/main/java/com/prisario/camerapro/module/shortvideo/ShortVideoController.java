/*
 * Drives the short-video camera mode: it builds the ShortVideoUI in the given preview layout,
 * registers a FocusFaceListener with the CameraManager singleton, and maps module callbacks such
 * as shutter key, back press, settings changes, orientation and lifecycle onto UI and
 * PhotoCameraView calls. Capture goes through startCapture, which checks camera, storage and audio
 * permission and then starts a timer countdown, starts recording or stops it. Recording begins
 * only in startVideoRecord and ends only in stopVideoRecord. Preview interruptions use
 * BlurShotCallback and ResolutionShotCallback, which cover the preview with a blurred still while
 * the view is hidden and later shown again.
 */
package com.prisario.camerapro.module.shortvideo;

import android.os.Build;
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
import com.lb.library.permission.PermissionBuilders;
import com.lb.library.permission.PermissionUtil;

import app.camera.info.CameraCallback;
import app.camera.info.CameraManager;

import app.permission2.PermissionGuideDialogProvider;

import app.camera.CameraPrefs;
import app.camera.SoundPlayer;

import filter.ImageFilter;

public class ShortVideoController implements CameraModule, CameraOverlayView.CountDownListener, CameraCallback {
    final CameraActivity activity;
    /**
     * Loaded from CameraPrefs.isStraighten() at construction and on resolutionChanged, and passed
     * to ui.onOrientationChanged except when the old rotation is -1.
     */
    private boolean frontCamera;
    final ShortVideoUI ui;

    public ShortVideoController(CameraActivity activity, ViewGroup previewLayout) {
        this.activity = activity;
        // Cleared before ShortVideoUI is created so the UI builds its views into an empty layout.
        previewLayout.removeAllViewsInLayout();
        this.frontCamera = CameraPrefs.getInstance().isStraighten();
        this.ui = new ShortVideoUI(activity, this, previewLayout);
        CameraManager.getInstance().setCameraEventListener(new FocusFaceListener(this, activity));
    }

    @Override
    public void rotateUi(int rotation, boolean animation) {
        this.ui.onUIRotate(rotation, animation);
    }

    /**
     * The frame goes to ResolutionShotCallback, which both resizes the UI layout and sets the
     * CameraManager preview ratio, so callers need no further step.
     */
    public void takeShotAtResolution(float ratio) {
        PhotoCameraView previewView = this.ui.getCameraView();
        previewView.takeShot(new ResolutionShotCallback(this, previewView, ratio));
    }

    @Override
    public boolean onBurstCheck(View v) {
        return false;
    }

    /**
     * runnable may be null; BlurShotCallback then acts only while the activity is not resumed, and
     * a given runnable runs on the UI thread after the preview view is hidden.
     */
    @Override
    public void takeBlurShot(Runnable runnable) {
        PhotoCameraView previewView = this.ui.getCameraView();
        previewView.takeShot(new BlurShotCallback(this, runnable, previewView));
    }

    /**
     * The start sound plays at once; the record UI, recording and shutter progress animation
     * follow 100 ms later on the view's queue. showAlways is true when called from a countdown, so
     * its display is cancelled first.
     */
    public void startVideoRecord(PhotoCameraView previewView, boolean showAlways) {
        SoundPlayer.getInstance().playVideoStart();
        previewView.postDelayed(() -> {
            if (showAlways) {
                this.ui.cancelCountDown();
            }
            this.ui.showRecordUi();
            previewView.startRecord();
            this.activity.getShutterBtn().startProgressAnimator();
        }, 100L);
    }

    /**
     * The record UI is hidden and the stop sound played before the view stops recording.
     */
    public void stopVideoRecord(PhotoCameraView previewView) {
        this.ui.hideRecordUi();
        SoundPlayer.getInstance().playVideoStartOrStop(false);
        previewView.stopRecord();
    }

    @Override
    public void saveParams() {
        CameraManager.getInstance().saveParams();
        this.ui.onPause();
    }

    @Override
    public ImageFilter getFilter() {
        return this.ui.getCurrentFilter();
    }

    /**
     * stopCapture ends a countdown or recording before CameraManager.release(); saveParams then
     * stores camera params and pauses the UI.
     */
    @Override
    public void close() {
        stopCapture();
        CameraManager.getInstance().release();
        saveParams();
    }

    /**
     * Note the constructor argument order: topMargin, gravity, height, then width.
     */
    @Override
    public CameraViewLayoutInfo getLayoutInfo() {
        FrameLayout.LayoutParams layoutParams = this.ui.getPreviewLayoutParams();
        return new CameraViewLayoutInfo(layoutParams.topMargin, layoutParams.gravity, layoutParams.height, layoutParams.width);
    }

    /**
     * The sleep screen opens without a transition animation, and only when no recording is
     * running.
     */
    @Override
    public void openSleep() {
        if (!this.ui.getCameraView().isVideoStarting()) {
            AndroidUtil.start(this.activity, SleepActivity.class);
            this.activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void updateShutterMode() {
    }

    /**
     * Each flag is checked independently, so one SettingChangedValues can trigger several updates.
     * levelChanged re-applies the stored short-video resolution to the UI layout only, while
     * gridChanged goes through takeShotAtResolution, which also sets CameraManager's preview ratio
     * behind a blurred cover.
     */
    @Override
    public void onSettingChanged(SettingChangedValues requestChangeConfig) {
        if (requestChangeConfig.levelChanged) {
            this.ui.setupResolution(CameraPrefs.getInstance().getShortVideoResolution(CameraManager.getInstance().getCameraId()));
        }
        if (requestChangeConfig.focusChanged) {
            this.ui.updateGridLine();
        }
        if (requestChangeConfig.exposureChanged) {
            this.ui.onFaceDetect(null);
        }
        if (requestChangeConfig.gridChanged) {
            String currentCameraId = CameraManager.getInstance().getCameraId();
            takeShotAtResolution(CameraPrefs.getInstance().getShortVideoResolution(currentCameraId));
        }
        if (requestChangeConfig.timerChanged) {
            this.ui.updateVignette();
        }
        if (requestChangeConfig.stampChanged) {
            this.ui.updateBlur();
        }
        if (requestChangeConfig.cameraSwitched) {
            this.ui.updateFilter();
        }
        if (requestChangeConfig.resolutionChanged) {
            // Reloaded before use so the orientation update sees the current preference.
            this.frontCamera = CameraPrefs.getInstance().isStraighten();
            this.ui.onOrientationChanged(this.activity.getLastOrientation(), this.frontCamera);
        }
    }

    @Override
    public void onCountDownTick() {
    }

    @Override
    public void onCountDownFinished() {
        // Passing true cancels the countdown display before recording starts.
        startVideoRecord(this.ui.getCameraView(), true);
    }

    /**
     * Nothing happens without preview data. Otherwise the blur still covers the view, the preview
     * pauses, and the camera reopens and re-initialises the controls when done. The view is shown
     * again 500 ms later whether or not reopening has finished.
     */
    @Override
    public void resumeCamera() {
        PhotoCameraView previewView = this.ui.getCameraView();
        if (previewView.hasPreviewData()) {
            takeBlurShot(() -> {
                previewView.pausePreview();
                CameraManager.getInstance().reopenCamera(() -> this.ui.initControlView());
                previewView.postDelayed(() -> previewView.setAlpha(1.0f), 500L);
            });
        }
    }

    @Override
    public void onReady() {
        this.ui.getCameraView().initCamera();
    }

    @Override
    public void showPreview() {
        this.ui.getCameraView().setAlpha(1.0f);
    }

    @Override
    public void setOverlayEnabled(boolean enabled) {
        this.ui.getOverlayView().setEnabled(enabled);
    }

    @Override
    public void onPause() {
        this.ui.dismissTips();
    }

    /**
     * The press is consumed at the first matching step: popup, filter panel, unfinished countdown,
     * active recording, filter popup; returning false leaves it to the activity.
     */
    @Override
    public boolean onBackPressed() {
        if (this.ui.dismissPopup()) {
            return true;
        }
        if (this.ui.onCloseFilter()) {
            return true;
        }
        if (!this.ui.isCountDownFinish()) {
            this.ui.cancelCountDown();
            return true;
        }
        PhotoCameraView previewView = this.ui.getCameraView();
        if (previewView.isVideoStarting()) {
            stopVideoRecord(previewView);
            return true;
        } else if (this.ui.closeFilterPopup()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onShutterKey(int keyCode) {
        startCapture();
    }

    @Override
    public void onOrientationChanged(int oldRotation) {
        // A rotation of -1 always passes false as the second argument, whatever the frontCamera
        // flag holds.
        if (oldRotation == -1) {
            this.ui.onOrientationChanged(oldRotation, false);
        } else {
            this.ui.onOrientationChanged(oldRotation, this.frontCamera);
        }
    }

    @Override
    public void onPreviewStarted(String cameraId) {
        // Torch mode is restored from the per-camera preference only when the torch button is
        // shown; exposure setup runs every time.
        if (this.ui.isTorchBtnShown()) {
            CameraManager.getInstance().setFlashMode(CameraPrefs.getInstance().getTorchState(cameraId), true);
        }
        this.ui.setUpExposure();
    }

    @Override
    public void openCamera2() {
        this.ui.getCameraView().openCamera();
        VolumeShutterController.getInstance().release(false);
    }

    @Override
    public void stopCapture() {
        if (!this.ui.isCountDownFinish()) {
            this.ui.cancelCountDown();
        }
        PhotoCameraView previewView = this.ui.getCameraView();
        if (previewView.isVideoStarting()) {
            stopVideoRecord(previewView);
        }
    }

    /**
     * Proceeds only when ClickUtil.isFastClick(500L) returns true. Storage counts as granted on
     * Android 11 and later. Missing permissions are requested instead of recording: storage and
     * audio together, storage alone, or audio alone, each with its own guide dialog. Without
     * camera permission the activity's own request is used.
     */
    @Override
    public void startCapture() {
        if (ClickUtil.isFastClick(500L)) {
            String[] permission;
            if (PermissionUtil.hasPermission(this.activity, "android.permission.CAMERA")) {
                boolean hasStoragePermission;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || PermissionUtil.hasPermissions(this.activity, BaseActivity.STORAGE_PERMISSION)) {
                    hasStoragePermission = true;
                } else {
                    hasStoragePermission = false;
                }
                boolean hasAudioPermission = PermissionUtil.hasPermission(this.activity, "android.permission.RECORD_AUDIO");
                if (!hasStoragePermission && !hasAudioPermission) {
                    permission = ArrayUtils.concat(BaseActivity.STORAGE_PERMISSION, new String[]{"android.permission.RECORD_AUDIO"});
                    PermissionUtil.requestPermission(new PermissionBuilders.PermissionRequestBuilder(this.activity, 6, permission).setGuideProvider(new PermissionGuideDialogProvider(6, false)).build());
                } else if (!hasStoragePermission) {
                    PermissionUtil.requestPermission(new PermissionBuilders.PermissionRequestBuilder(this.activity, 5, BaseActivity.STORAGE_PERMISSION).setGuideProvider(new PermissionGuideDialogProvider(2, false)).build());
                } else if (hasAudioPermission) {
                    // With all permissions granted: if isCountDownFinish() is false, the countdown
                    // is cut short and recording starts; an active recording stops. Otherwise a
                    // positive timer starts a countdown, and zero or less records at once.
                    PhotoCameraView previewView = this.ui.getCameraView();
                    if (!this.ui.isCountDownFinish()) {
                        startVideoRecord(previewView, true);
                    } else if (previewView.isVideoStarting()) {
                        stopVideoRecord(previewView);
                    } else {
                        int timer = CameraPrefs.getInstance().getTimerSeconds();
                        if (timer > 0) {
                            this.ui.startCountDown(timer);
                        } else {
                            startVideoRecord(previewView, false);
                        }
                    }
                } else {
                    PermissionUtil.requestPermission(new PermissionBuilders.PermissionRequestBuilder(this.activity, 1, "android.permission.RECORD_AUDIO").setGuideProvider(new PermissionGuideDialogProvider(4, false)).build());
                }
                return;
            }
            this.activity.requestCameraPermission();
        }
    }

    @Override
    public String getModeName() {
        return CameraModuleType.SHORT_VIDEO.name();
    }

    @Override
    public void onLevelChanged(float level, float xyz) {
        this.ui.updateLevelSpirit(level, xyz);
    }
}
