package com.prisario.camerapro.module.beauty;

import android.os.Build;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.camerapro.activity.BaseActivity;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.SleepActivity;
import com.prisario.camerapro.control.MultiShotCapture;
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

import app.camera.info.CameraCallback;
import app.camera.info.CameraManager;

import filter.ImageFilter;

import app.camera.CameraPrefs;

import app.permission2.PermissionGuideDialogProvider;

import photo.hd.video.beauty.camera.R;

/**
 * Beauty-camera mode: single shots or multi-shot collages, with countdown, voice shutter and
 * front-screen flash.
 */
public class BeautyModule implements CameraModule, CameraOverlayView.CountDownListener, CameraCallback {

    private final MultiShotCapture cameraControl;
    CameraActivity activity;
    BeautyUI beautyUI;
    private boolean flipVertical;
    private boolean flipHorizontal;

    public BeautyModule(CameraActivity activity, ViewGroup provider) {
        this.activity = activity;
        // Clears whatever the previous module left in the shared container before this module
        // inflates its own views.
        provider.removeAllViewsInLayout();
        // The auto-level pref drives the vertical flip and the straighten pref drives the
        // horizontal flip; onSettingChanged keeps this same pairing.
        flipVertical = CameraPrefs.getInstance().isAutoLevel();
        flipHorizontal = CameraPrefs.getInstance().isStraighten();
        beautyUI = new BeautyUI(activity, this, provider);
        cameraControl = new MultiShotCapture(activity, beautyUI.getCameraView(), beautyUI.getOverlayView());
        // Registered last so that camera events never arrive before beautyUI exists.
        CameraManager.getInstance().setCameraEventListener(new CameraCallbackAdapter(this, activity));
    }

    private void captureWithFlash() {
        // When the front screen flash lights up, the capture waits 150 ms so the screen is bright
        // before exposure.
        if (beautyUI.frontFlash(true, activity.isDim())) {
            beautyUI.getRootView().postDelayed(() -> CameraManager.getInstance().takePicture(), 150);
        } else {
            CameraManager.getInstance().takePicture();
        }
    }

    @Override
    public void rotateUi(int rotation, boolean animation) {
        beautyUI.uiRotate(rotation, animation);
    }

    @Override
    public boolean onBurstCheck(View v) {
        // With hold-to-burst turned off, a long press is not consumed and no tip is shown.
        if (CameraPrefs.getInstance().isHoldShutterBtnFunction()) {
            return false;
        }
        ToastUtils.showShortToast(activity, R.string.not_support_burst_tip);
        return true;
    }

    @Override
    public void takeBlurShot(Runnable callback) {
        PhotoCameraView cameraView = beautyUI.getCameraView();
        cameraView.takeShot(new BlurShotCallback(this, callback, cameraView));
    }

    /**
     * Single shots ignore taps within 500 ms of the last one and multi-shot taps within 300 ms, so
     * a double tap cannot queue two captures.
     */
    public void takePicture() {
        // the first picture mode shoots a single picture, the others go through the multi-shot capture
        int count = this.activity.getPictureMode() == CameraActivity.pictureModes[0] ? 1 : 0;
        long callbackTime = count != 0 ? 500L : 300L;
        if (ClickUtil.isNotFastClick(callbackTime)) {
            if (count != 0) {
                captureWithFlash();
            } else {
                cameraControl.takeShot();
            }
        }
    }

    public void takeResizedShot(Size size) {
        PhotoCameraView cameraView = beautyUI.getCameraView();
        cameraView.takeShot(new ResizedShotCallback(this, size, cameraView));
    }

    @Override
    public void saveParams() {
        CameraManager.getInstance().saveParams();
        beautyUI.saveBeautyParams();
    }

    @Override
    public ImageFilter getFilter() {
        return this.beautyUI.getCurrentFilter();
    }

    /**
     * Capture is stopped before the camera is released, and parameters are saved after that
     * release.
     */
    @Override
    public void close() {
        stopCapture();
        CameraManager.getInstance().release();
        saveParams();
    }

    @Override
    public CameraViewLayoutInfo getLayoutInfo() {
        FrameLayout.LayoutParams layoutParams = beautyUI.getPreviewLayoutParams();
        return new CameraViewLayoutInfo(layoutParams.topMargin, layoutParams.gravity, layoutParams.height, layoutParams.width);
    }

    @Override
    public void openSleep() {
        AndroidUtil.start(activity, SleepActivity.class);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void updateShutterMode() {
        beautyUI.hideExposureLayoutRunnable.run();
        if (CameraPrefs.getInstance().canRecordVoiceControl(activity)) {
            activity.getShutterBtn().setMode(ShutterButton.ShutterMode.VOICE_PHOTO);
            activity.getShutterBtn().startVoiceAnimator();
            beautyUI.getFloatingShutterBtn().setMode(ShutterButton.ShutterMode.VOICE_PHOTO);
            beautyUI.getFloatingShutterBtn().startVoiceAnimator();
            VolumeShutterController.getInstance().start(() -> {
                if (!CameraManager.getInstance().isCapturing()) {
                    startCapture();
                }
            });
        } else {
            activity.getShutterBtn().setMode(ShutterButton.ShutterMode.PHOTO);
            beautyUI.getFloatingShutterBtn().setMode(ShutterButton.ShutterMode.PHOTO);
        }
    }

    @Override
    public void onSettingChanged(SettingChangedValues changedValues) {
        // An aspect-ratio change sets the preview to width / height; a 4000x3000 picture size
        // gives a ratio of 1.333.
        if (changedValues.levelChanged) {
            Size previewSize = CameraPrefs.getInstance().getPhotoSize(CameraManager.getInstance().getCameraId(), false);
            beautyUI.setupResolution((float) previewSize.getWidth() / previewSize.getHeight());
        }
        if (changedValues.focusChanged) {
            beautyUI.updateGridLine();
        }
        if (changedValues.exposureChanged) {
            // A null face list clears any face markers already drawn.
            beautyUI.onFaceDetect(null);
        }
        if (changedValues.cameraSwitched) {
            beautyUI.updateFilter();
        }
        // A picture-size change snapshots the preview into a blur cover so that the resize is
        // hidden.
        if (changedValues.gridChanged) {
            takeResizedShot(CameraPrefs.getInstance().getPhotoSize(CameraManager.getInstance().getCameraId(), false));
        }
        if (changedValues.shutterChanged) {
            beautyUI.onFloatingShutterButtonChanged();
        }
        if (changedValues.timerChanged) {
            beautyUI.updateVignette();
        }
        if (changedValues.stampChanged) {
            beautyUI.updateBlur();
        }
        if (changedValues.resolutionChanged) {
            flipHorizontal = CameraPrefs.getInstance().isStraighten();
            beautyUI.onOrientationChanged(activity.getLastOrientation(), flipHorizontal, flipVertical);
        }
        if (changedValues.audioChanged) {
            flipVertical = CameraPrefs.getInstance().isAutoLevel();
            beautyUI.onOrientationChanged(activity.getLastOrientation(), flipHorizontal, flipVertical);
        }
        if (changedValues.flashChanged) {
            // Switching the collage layout discards shots already taken, and the UI returns to
            // layout 0.
            cameraControl.reset();
            beautyUI.setWhichCollage(0);
        }
    }

    @Override
    public void onCountDownFinished() {
        beautyUI.cancelCountDown();
        takePicture();
    }

    /**
     * Does nothing until the preview has produced a frame; otherwise there is nothing to blur.
     */
    @Override
    public void resumeCamera() {
        final PhotoCameraView cameraView = beautyUI.getCameraView();
        if (!cameraView.hasPreviewData()) {
            return;
        }
        // A blurred snapshot covers the view while the camera reopens, and the real preview fades
        // back 500 ms after that.
        takeBlurShot(() -> {
            cameraView.pausePreview();
            beautyUI.saveBeautyParams();
            CameraManager.getInstance().reopenCamera(beautyUI::initControlView);
            cameraView.postDelayed(() -> cameraView.setAlpha(1.0f), 500);
        });
    }

    @Override
    public void onReady() {
        beautyUI.getCameraView().initCamera();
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
        if (beautyUI.dismissPopup()) {
            return true;
        }
        // Back first closes any popup, then cancels a running countdown; only when neither applies
        // is it left to the activity.
        if (!beautyUI.isCountDownFinish()) {
            beautyUI.cancelCountDown();
            return true;
        }
        return false;
    }

    @Override
    public void onOrientationChanged(int oldRotation) {
        // -1 marks an unknown previous rotation, and the flips are then left off.
        if (oldRotation == -1) {
            beautyUI.onOrientationChanged(oldRotation, false, false);
        } else {
            beautyUI.onOrientationChanged(oldRotation, flipHorizontal, flipVertical);
        }
    }

    @Override
    public void showPreview() {
        beautyUI.getCameraView().setAlpha(1);
    }

    @Override
    public void setOverlayEnabled(boolean enable) {
        beautyUI.getOverlayView().setEnabled(enable);
    }

    @Override
    public void openCamera2() {
        beautyUI.getCameraView().openCamera();
    }

    @Override
    public void stopCapture() {
        beautyUI.removeShutter();
        // Voice listening and its animations run only when the voice shutter is on, so they are
        // torn down only in that case.
        if (CameraPrefs.getInstance().canRecordVoiceControl(activity)) {
            VolumeShutterController.getInstance().clearListener();
            activity.getShutterBtn().stopVoiceAnimator();
            beautyUI.getFloatingShutterBtn().stopVoiceAnimator();
        }
        if (!beautyUI.isCountDownFinish()) {
            beautyUI.cancelCountDown();
        }
    }

    @Override
    public void onFileSaved(String fileName) {
        // Multi-shot modes force the flash off, while single mode restores the saved flash state
        // when the camera has a flash.
        if (activity.getPictureMode() != CameraActivity.pictureModes[0]) {
            CameraManager.getInstance().setFlashMode("FLASH_VALUE_OFF", false);
        } else if (CameraManager.getInstance().getCapabilities().hasFlash()) {
            CameraManager.getInstance().setFlashMode(CameraPrefs.getInstance().getFlashState(fileName), false);
        }
        beautyUI.setUpExposure();
    }

    @Override
    public void onCountDownTick() {
        VolumeShutterController.getInstance().resetCooldown();
    }

    @Override
    public String getModeName() {
        return CameraModuleType.BEAUTY.name();
    }

    @Override
    public void onLevelChanged(float rotationX, float rotationY) {
        beautyUI.updateLevelSpirit(rotationX, rotationY);
    }

    /**
     * The camera permission is checked first. Storage is needed only below API 30 and only when no
     * review screen follows.
     */
    @Override
    public void startCapture() {
        if (!PermissionUtil.hasPermissions(activity, "android.permission.CAMERA")) {
            activity.requestCameraPermission();
            return;
        }
        if (!this.activity.getReviewPicture()) {
            if (Build.VERSION.SDK_INT < 30 && !PermissionUtil.hasPermissions(activity, BaseActivity.STORAGE_PERMISSION)) {
                PermissionUtil.requestPermissions(new PermissionRequest.Builder(activity, 5, BaseActivity.STORAGE_PERMISSION).setDialogProvider(new PermissionGuideDialogProvider(2, false)).build());
                return;
            }
        }
        beautyUI.dismissPopup();
        int countDown = CameraPrefs.getInstance().getTimerSeconds();

        if (countDown > 0) {
            // Pressing the shutter while a countdown runs cancels it and shoots at once; otherwise
            // a new countdown starts.
            if (!beautyUI.isCountDownFinish()) {
                beautyUI.cancelCountDown();
                takePicture();
            } else {
                beautyUI.startCountDown(countDown);
            }
        } else {
            takePicture();
        }
    }
}
