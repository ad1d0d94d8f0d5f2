/*
 * Drives the photo capture screen by building the photo UI, the multi-shot capture helper and the
 * burst controller. It routes shutter presses, hardware keys, voice triggers, settings changes and
 * lifecycle calls to them. A press goes through startCapture, which checks permissions, stops a
 * running burst or handles the self timer, then through takePicture. That step picks a burst, a
 * timed burst, a multi-shot or a single shot with optional front flash. Preview snapshots go
 * through the camera view: BlurShotCallback when the camera reopens, ResizeShotCallback when the
 * photo size changes.
 */
package com.prisario.camerapro.module.photo;

import android.Manifest;
import android.os.Build;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.camerapro.activity.BaseActivity;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.SleepActivity;
import com.prisario.camerapro.control.CameraBurstController;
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
import com.lb.library.permission.PermissionBuilders;
import com.lb.library.permission.PermissionUtil;

import app.camera.info.CameraCallback;
import app.camera.info.CameraManager;

import app.camera.CameraPrefs;

import app.permission2.PermissionGuideDialogProvider;

import filter.ImageFilter;

public class PhotoModule implements CameraModule, CameraOverlayView.CountDownListener, CameraCallback {
    /**
     * Receives every shot taken outside the first picture mode; see shootWithFlash.
     */
    private final MultiShotCapture cameraControl;
    PhotoUI photoUI;
    private CameraBurstController shutterControl;
    /**
     * Cached from the auto level preference and refreshed only when an audioChanged settings event
     * arrives.
     */
    private boolean flip;
    /**
     * Cached from the straighten preference and refreshed only when a resolutionChanged settings
     * event arrives.
     */
    private boolean mirror;
    CameraActivity activity;

    public PhotoModule(CameraActivity activity, ViewGroup rootView) {
        this.activity = activity;
        // The root is emptied before PhotoUI is built on it, so the UI starts from an empty
        // container.
        rootView.removeAllViewsInLayout();
        flip = CameraPrefs.getInstance().isAutoLevel();
        mirror = CameraPrefs.getInstance().isStraighten();
        photoUI = new PhotoUI(activity, this, rootView);
        cameraControl = new MultiShotCapture(activity, photoUI.getCameraView(), photoUI.getOverlayView());
        // From here on, focus, face and finished picture events from the shared camera manager
        // reach this module through CaptureCallback.
        CameraManager.getInstance().setCameraEventListener(new CaptureCallback(this, activity));
        shutterControl = new CameraBurstController(activity, photoUI);
        // Hides the screen's controls for the length of a burst and restores them when it ends.
        shutterControl.setListener(new CameraBurstController.BurstListener() {
            @Override
            public void onBurstStart() {
                photoUI.hiddenViews();
            }

            @Override
            public void onBurstEnd() {
                photoUI.showViews();
            }
        });
    }


    /**
     * burst is true outside the first picture mode, and those shots go to the multi-shot helper.
     * Otherwise, when the front flash switches on, the picture is taken 150 ms later so the flash
     * is up first; without front flash the picture is taken at once.
     */
    private void shootWithFlash(boolean burst) {
        if (burst) {
            cameraControl.takeShot();
        } else if (photoUI.frontFlash(true, activity.isDim())) {
            photoUI.getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraManager.getInstance().takePicture();
                }
            }, 150);
        } else {
            CameraManager.getInstance().takePicture();
        }
    }

    @Override
    public void rotateUi(int degree,boolean animation) {
        photoUI.onUIRotate(degree,animation);
    }

    public CameraBurstController getShutterControl() {
        return shutterControl;
    }

    /**
     * Returns false when the hold-shutter preference is set, which leaves the long press to the
     * caller. Otherwise it closes the filter popup, hides the watermark control and starts a burst
     * tied to the pressed view.
     */
    @Override
    public boolean onBurstCheck(final View talkView) {
        if (CameraPrefs.getInstance().isHoldShutterBtnFunction()) {
            return false;
        }
        photoUI.closeFilterPopup();
        photoUI.getWatermarkControl().hidden();
        shutterControl.startBurst(talkView, false);
        return true;
    }


    /**
     * The snapshot callback sets the blur backdrop, hides the view and then runs finish on the UI
     * thread.
     */
    @Override
    public void takeBlurShot(final Runnable finish) {
        final PhotoCameraView view = photoUI.getCameraView();
        view.takeShot(new BlurShotCallback(this, finish, view));
    }

    /**
     * Grabs the current preview frame and, through ResizeShotCallback, switches the preview to the
     * aspect ratio of size.
     */
    public void takeShotWithSize(final Size size) {
        final PhotoCameraView view = photoUI.getCameraView();
        view.takeShot(new ResizeShotCallback(this, size, view));
    }

    public void takePicture() {
        // start is true outside the first picture mode. Those presses are debounced at 300 ms and
        // first-mode presses at 500 ms; a press inside the window does nothing.
        boolean start = activity.getPictureMode() != CameraActivity.pictureModes[0];
        if (ClickUtil.isClickAllowed(start ? 300L : 500L)) {
            if (CameraPrefs.getInstance().isTimeBurst()) {
                photoUI.getWatermarkControl().hidden();
                photoUI.closeFilterPopup();
                // An interval of 0 starts a continuous burst with no anchor view; any other
                // interval leaves timing to the burst controller.
                if (CameraPrefs.getInstance().getTimeBurstInterval() == 0) {
                    shutterControl.startBurst(null, true);
                } else {
                    shutterControl.startTimedBurst();
                }
            } else {
                shootWithFlash(start);
            }
        }
    }


    @Override
    public void saveParams() {
        CameraManager.getInstance().saveParams();
        photoUI.onPause();
    }

    @Override
    public ImageFilter getFilter() {
        return photoUI.getCurrentFilter();
    }

    /**
     * The burst, voice trigger and countdown stop first, then the camera closes, and last the
     * camera parameters are saved and the UI is paused.
     */
    @Override
    public void close() {
        stopCapture();
        CameraManager.getInstance().closeCamera();
        saveParams();
    }

    @Override
    public CameraViewLayoutInfo getLayoutInfo() {
        FrameLayout.LayoutParams layoutParams = photoUI.getPreviewLayoutParams();
        // Copies top margin, gravity, height and width of the preview layout, in the order the
        // CameraViewLayoutInfo constructor takes them.
        return new CameraViewLayoutInfo(layoutParams.topMargin, layoutParams.gravity, layoutParams.height, layoutParams.width);
    }

    @Override
    public void openSleep() {
        // Not opened while a burst is running; the zero transitions make the switch without
        // animation.
        if (!shutterControl.isBusy()) {
            AndroidUtil.start(activity, SleepActivity.class);
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void updateShutterMode() {
        // With voice control allowed, both shutter buttons switch to voice mode and animate. Each
        // volume trigger starts a capture unless the camera manager already reports one in
        // progress.
        if (CameraPrefs.getInstance().canRecordVoiceControl(activity)) {
            activity.getShutterBtn().setMode(ShutterButton.ShutterMode.VOICE_PHOTO);
            activity.getShutterBtn().startVoiceAnimator();
            photoUI.getFloatingShutterBtn().setMode(ShutterButton.ShutterMode.VOICE_PHOTO);
            photoUI.getFloatingShutterBtn().startVoiceAnimator();
            VolumeShutterController.getInstance().start(() -> {
                if (!CameraManager.getInstance().isCapturing()) {
                    startCapture();
                }
            });
        } else {
            activity.getShutterBtn().setMode(ShutterButton.ShutterMode.PHOTO);
            photoUI.getFloatingShutterBtn().setMode(ShutterButton.ShutterMode.PHOTO);
        }
    }


    @Override
    public void onSettingChanged(SettingChangedValues changedValues) {
        if (changedValues.levelChanged) {
            Size resolution = CameraPrefs.getInstance().getPhotoSize(CameraManager.getInstance().getCameraId(), false);
            // Passes width over height of the saved photo size; for example, 4000 by 3000 gives
            // 1.333.
            photoUI.setupResolution(resolution.getWidth() * 1f / resolution.getHeight());
        }
        if (changedValues.focusChanged) photoUI.updateGridLine();
        if (changedValues.exposureChanged) photoUI.onFaceDetect(null);
        if (changedValues.whiteBalanceChanged) photoUI.onLanguageChanged();
        if (changedValues.gridChanged) {
            // Goes through the resize snapshot flow, which hides the preview, applies the size's
            // ratio and shows the preview again after 300 ms.
            takeShotWithSize(CameraPrefs.getInstance().getPhotoSize(CameraManager.getInstance().getCameraId(), false));
        }
        if (changedValues.shutterChanged) photoUI.onFloatingShutterButtonChanged();
        if (changedValues.soundChanged) photoUI.updateBurstView();
        if (changedValues.timerChanged) photoUI.updateVignette();
        if (changedValues.stampChanged) photoUI.updateBlur();
        if (changedValues.cameraSwitched) photoUI.updateFilter();
        if (changedValues.resolutionChanged) {
            // Each of these two branches refreshes one cached flag, then reapplies both flags with
            // the activity's last orientation.
            mirror = CameraPrefs.getInstance().isStraighten();
            photoUI.onOrientationChanged(activity.getLastOrientation(), mirror, flip);
        }
        if (changedValues.audioChanged) {
            flip = CameraPrefs.getInstance().isAutoLevel();
            photoUI.onOrientationChanged(activity.getLastOrientation(), mirror, flip);
        }
        if (changedValues.flashChanged) {
            // Changing the picture mode drops the collage shots taken so far and resets the
            // collage selection to 0.
            cameraControl.reset();
            photoUI.setWhichCollage(0);
        }
        if (changedValues.previewChanged) {
            photoUI.closeFilterPopup();
            photoUI.getWatermarkControl().pop();
        }

        if (changedValues.locationChanged) photoUI.getWatermarkControl().hidden();
    }

    @Override
    public void onCountDownFinished() {
        photoUI.cancelCountDown();
        takePicture();
    }

    /**
     * Without preview data nothing happens. Otherwise a blurred snapshot covers the screen, the
     * preview pauses, and the camera reopens and reinitialises the control view. The preview
     * becomes visible again 500 ms after the reopen is requested.
     */
    @Override
    public void resumeCamera() {
        final PhotoCameraView view = photoUI.getCameraView();
        if (!view.hasPreviewData()) {
            return;
        }
        takeBlurShot(() -> {
            view.pausePreview();
            CameraManager.getInstance().reopenCamera(() -> photoUI.initControlView());
            view.postDelayed(() -> view.setAlpha(1f), 500);
        });
    }

    @Override
    public void onReady() {
        photoUI.getCameraView().initCamera();
    }

    @Override
    public void onPause() {
        photoUI.dismissTips();
    }

    @Override
    public void onShutterKey(int keyCode) {
        startCapture();
    }

    /**
     * Each step consumes the press and returns at once, so the order sets the priority: running
     * burst, watermark control, popup, filter, unfinished countdown, and finally the filter
     * popup's own result.
     */
    @Override
    public boolean onBackPressed() {
        if (shutterControl.isBusy()) {
            shutterControl.stopBurst();
            return true;
        }
        if (photoUI.getWatermarkControl().hidden()) {
            return true;
        }
        if (photoUI.dismissPopup()) {
            return true;
        }
        if (photoUI.onCloseFilter()) {
            return true;
        }
        if (!photoUI.isCountDownFinish()) {
            photoUI.cancelCountDown();
            return true;
        }
        return photoUI.closeFilterPopup();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Orientation -1 always drops mirror and flip, whatever the preferences say.
        if (orientation == -1) {// 水平放置
            photoUI.onOrientationChanged(orientation, false, false);
        } else {
            photoUI.onOrientationChanged(orientation, mirror, flip);
        }
    }

    @Override
    public void showPreview() {
        photoUI.getCameraView().setAlpha(1f);
    }

    @Override
    public void setOverlayEnabled(boolean enabled) {
        photoUI.getOverlayView().setEnabled(enabled);
    }

    @Override
    public void openCamera2() {
        photoUI.getCameraView().openCamera();
    }

    /**
     * Voice resources are released only when voice control is allowed, the same condition under
     * which updateShutterMode set them up.
     */
    @Override
    public void stopCapture() {
        shutterControl.stopBurst();
        photoUI.removeShutter();
        if (CameraPrefs.getInstance().canRecordVoiceControl(activity)) {
            VolumeShutterController.getInstance().clearListener();
            activity.getShutterBtn().stopVoiceAnimator();
            photoUI.getFloatingShutterBtn().stopVoiceAnimator();
        }
        if (!photoUI.isCountDownFinish()) {
            photoUI.cancelCountDown();
        }
    }

    @Override
    public void onPreviewStarted(String cameraId) {
        // Outside the first picture mode, flash is forced off once the preview has started. Otherwise
        // the flash state stored for this camera is restored, but only if the camera supports flash.
        if (activity.getPictureMode() != CameraActivity.pictureModes[0]) {
            CameraManager.getInstance().setFlashMode("FLASH_VALUE_OFF", false);
        } else if (CameraManager.getInstance().getCapabilities().hasFlash()) {
            CameraManager.getInstance().setFlashMode(CameraPrefs.getInstance().getFlashState(cameraId), false);
        }
        // Exposure controls are set up only after the flash mode has been applied.
        photoUI.setUpExposure();

    }

    @Override
    public String getModeName() {
        return CameraModuleType.PHOTO.name();
    }

    @Override
    public void onLevelChanged(float rotationX, float rotationY) {
        photoUI.updateLevelSpirit(rotationX, rotationY);
    }

    @Override
    public void startCapture() {
        // Each failed check ends the press, in this order: camera permission; then storage
        // permission below Android 11 unless the activity reports review picture; then a running
        // burst, which this press stops instead of shooting.
        if (!PermissionUtil.hasPermissions(activity, Manifest.permission.CAMERA)) {
            activity.requestCameraPermission();
            return;
        }
        if (!activity.getReviewPicture() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !PermissionUtil.hasPermissions(activity, BaseActivity.STORAGE_PERMISSION)) {
            PermissionUtil.requestPermissions(new PermissionBuilders.PermissionRequestBuilder(activity, 5, BaseActivity.STORAGE_PERMISSION).setGuideProvider(new PermissionGuideDialogProvider(2, false)).build());
            return;
        }
        if (shutterControl.isBusy()) {
            shutterControl.stopBurst();
            return;
        }
        photoUI.dismissPopup();
        int timerSeconds = CameraPrefs.getInstance().getTimerSeconds();
        // With a timer set, a first press starts the countdown, and a press during the countdown
        // cancels it and shoots at once.
        if (timerSeconds > 0) {
            if (!photoUI.isCountDownFinish()) {
                photoUI.cancelCountDown();
                takePicture();
            } else {
                photoUI.startCountDown(timerSeconds);
            }
        } else {
            takePicture();
        }
    }

    @Override
    public void onCountDownTick() {
        // Every countdown tick resets the volume shutter cooldown.
        VolumeShutterController.getInstance().resetCooldown();
    }
}
