/*
 * Runs the beauty camera screen by tying BeautyUI, a MultiShotCapture and the shared CameraManager
 * together. The constructor clears the container view, reads the two flip flags from CameraPrefs,
 * builds the UI and the capture control, and registers a CameraCallbackAdapter for engine events.
 * User input arrives through startCapture, which checks permissions and the timer before
 * takePicture picks either a single flash shot or a multi-shot. Preview changes such as resuming
 * or resizing first turn the current frame into a blurred placeholder through TakeShotListener
 * callbacks, hide the preview, and show it again after a delay.
 */
package com.prisario.camerapro.module.beauty;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.params.Face;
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
import com.prisario.camerapro.entity.SavePictureData;
import com.prisario.camerapro.entity.SettingChangedValues;
import com.prisario.camerapro.module.CameraModule;
import com.prisario.camerapro.module.CameraModuleType;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.PhotoCameraView;
import com.prisario.camerapro.views.ShutterButton;
import com.prisario.camerapro.views.base.MagicBaseView;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.ToastUtils;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;

import app.camera.info.CameraCallback;
import app.camera.info.CameraEventListener;
import app.camera.info.CameraManager;

import filter.ImageFilter;

import java.nio.IntBuffer;

import app.camera.CameraPrefs;
import app.camera.ExecutorHelper;

import app.permission2.PermissionGuideDialogProvider;

import photo.hd.video.beauty.camera.R;

public class BeautyModule implements CameraModule, CameraOverlayView.CountDownListener, CameraCallback {

    /**
     * Drives the multi-shot path of takePicture and is reset when a flashChanged setting arrives.
     */
    private final MultiShotCapture cameraControl;
    CameraActivity activity;
    BeautyUI beautyUI;
    /**
     * Set from CameraPrefs.isAutoLevel here and on audioChanged settings, and passed as the
     * vertical flip to beautyUI.onOrientationChanged.
     */
    private boolean flipVertical;
    /**
     * Set from CameraPrefs.isStraighten here and on resolutionChanged settings, and passed as the
     * horizontal flip.
     */
    private boolean flipHorizontal;

    public BeautyModule(CameraActivity activity, ViewGroup provider) {
        this.activity = activity;
        // Clears whatever the container holds before BeautyUI is built on it.
        provider.removeAllViewsInLayout();
        flipVertical = CameraPrefs.getInstance().isAutoLevel();
        flipHorizontal = CameraPrefs.getInstance().isStraighten();
        beautyUI = new BeautyUI(activity, this, provider);
        // Needs beautyUI to exist first, since it takes the camera and overlay views from it.
        cameraControl = new MultiShotCapture(activity, beautyUI.getCameraView(), beautyUI.getOverlayView());
        // Engine events for faces, focus, picture data and capture start go to
        // CameraCallbackAdapter, which calls back into beautyUI and the activity.
        CameraManager.getInstance().setCameraEventListener(new CameraCallbackAdapter(this, activity));
    }

    /**
     * Single-shot path. When frontFlash(true, dim) returns true, the capture is posted 150 ms
     * later on the root view; otherwise it fires at once. CameraCallbackAdapter.onPictureData
     * turns the front flash off again.
     */
    private void captureWithFlash() {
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
        // Returns false when the hold-shutter preference is on; otherwise it shows a not-supported
        // toast and returns true.
        if (CameraPrefs.getInstance().isHoldShutterBtnFunction()) {
            return false;
        }
        ToastUtils.showShortToast(activity, R.string.not_support_burst_tip);
        return true;
    }

    @Override
    public void takeBlurShot(Runnable callback) {
        // The listener blurs this frame into the activity and hides the preview before running
        // callback.
        PhotoCameraView cameraView = beautyUI.getCameraView();
        cameraView.takeShot(new BlurShotCallback(this, callback, cameraView));
    }

    public void takePicture() {
        // the first picture mode shoots a single picture, the others go through the multi-shot capture
        int count = this.activity.getPictureMode() == CameraActivity.pictureModes[0] ? 1 : 0;
        // Debounce window for ClickUtil.isNotFastClick: 500 ms for a single shot, 300 ms for the
        // multi-shot path.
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
        // Used on gridChanged settings; ResizedShotCallback switches the preview to the aspect
        // ratio of size behind a blurred still.
        PhotoCameraView cameraView = beautyUI.getCameraView();
        cameraView.takeShot(new ResizedShotCallback(this, size, cameraView));
    }

    @Override
    public void saveParams() {
        // Engine params are saved first, then the beauty values held by beautyUI.
        CameraManager.getInstance().saveParams();
        beautyUI.saveBeautyParams();
    }

    @Override
    public ImageFilter getFilter() {
        return this.beautyUI.getCurrentFilter();
    }

    @Override
    public void close() {
        // The shutter, voice listener and countdown are stopped before the engine is released, and
        // params are saved last.
        stopCapture();
        CameraManager.getInstance().release();
        saveParams();
    }

    @Override
    public CameraViewLayoutInfo getLayoutInfo() {
        FrameLayout.LayoutParams layoutParams = beautyUI.getPreviewLayoutParams();
        // Packs topMargin, gravity, height and width in that order, all taken from the preview's
        // FrameLayout params.
        return new CameraViewLayoutInfo(layoutParams.topMargin, layoutParams.gravity, layoutParams.height, layoutParams.width);
    }

    @Override
    public void openSleep() {
        AndroidUtil.start(activity, SleepActivity.class);
        // Zero animation resources turn off the activity transition into the sleep screen.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void updateShutterMode() {
        // The exposure layout is hidden before the shutter mode is switched.
        beautyUI.hideExposureLayoutRunnable.run();
        if (CameraPrefs.getInstance().canRecordVoiceControl(activity)) {
            activity.getShutterBtn().setMode(ShutterButton.ShutterMode.VOICE_PHOTO);
            activity.getShutterBtn().startVoiceAnimator();
            beautyUI.getFloatingShutterBtn().setMode(ShutterButton.ShutterMode.VOICE_PHOTO);
            beautyUI.getFloatingShutterBtn().startVoiceAnimator();
            // A volume-triggered shot only starts when the engine is not already capturing, so
            // presses during a capture are dropped.
            VolumeShutterController.getInstance().start(() -> {
                if (!CameraManager.getInstance().isCapturing()) {
                    startCapture();
                }
            });
        } else {
            // Without voice control both shutter buttons go back to plain photo mode; the volume
            // listener is cleared in stopCapture, not here.
            activity.getShutterBtn().setMode(ShutterButton.ShutterMode.PHOTO);
            beautyUI.getFloatingShutterBtn().setMode(ShutterButton.ShutterMode.PHOTO);
        }
    }

    @Override
    public void onSettingChanged(SettingChangedValues changedValues) {
        // Each flag is checked on its own in this fixed order, so one call may run several steps.
        // Example: a 4000x3000 photo size gives 4000/3000 = 1.333 for setupResolution.
        if (changedValues.levelChanged) {
            Size previewSize = CameraPrefs.getInstance().getPhotoSize(CameraManager.getInstance().getCameraId(), false);
            beautyUI.setupResolution((float) previewSize.getWidth() / previewSize.getHeight());
        }
        if (changedValues.focusChanged) {
            beautyUI.updateGridLine();
        }
        if (changedValues.exposureChanged) {
            beautyUI.onFaceDetect(null);
        }
        if (changedValues.cameraSwitched) {
            beautyUI.updateFilter();
        }
        if (changedValues.gridChanged) {
            // Resizes the preview to the current camera's photo size behind a blurred snapshot.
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
            // Only the flag tied to this setting is refreshed; the other keeps its stored value.
            flipHorizontal = CameraPrefs.getInstance().isStraighten();
            beautyUI.onOrientationChanged(activity.getLastOrientation(), flipHorizontal, flipVertical);
        }
        if (changedValues.audioChanged) {
            flipVertical = CameraPrefs.getInstance().isAutoLevel();
            beautyUI.onOrientationChanged(activity.getLastOrientation(), flipHorizontal, flipVertical);
        }
        if (changedValues.flashChanged) {
            // Resets the multi-shot control and sets the collage choice back to 0.
            cameraControl.reset();
            beautyUI.setWhichCollage(0);
        }
    }

    @Override
    public void onCountDownFinished() {
        // The countdown is cleared before the shot is taken.
        beautyUI.cancelCountDown();
        takePicture();
    }

    @Override
    public void resumeCamera() {
        final PhotoCameraView cameraView = beautyUI.getCameraView();
        // Without preview data there is no frame to blur, and the camera is not reopened.
        if (!cameraView.hasPreviewData()) {
            return;
        }
        // Runs after the blur still is set and the preview is hidden: it pauses the preview, saves
        // beauty params, reopens the camera with beautyUI.initControlView as the callback, and
        // shows the view again 500 ms later.
        takeBlurShot(() -> {
            cameraView.pausePreview();
            beautyUI.saveBeautyParams();
            CameraManager.getInstance().reopenCamera(beautyUI::initControlView);
            cameraView.postDelayed(() -> cameraView.setAlpha(1.0f), 500);
        });
    }

    @Override
    public void onReady() {
        // Implements CameraCallback.onReady by starting the camera view's setup.
        beautyUI.getCameraView().initCamera();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onShutterKey(int keyCode) {
        // Every keyCode starts a capture the same way, with the permission and timer checks of
        // startCapture.
        startCapture();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed when a popup was dismissed or a running countdown is cancelled; false
        // lets the activity handle it.
        if (beautyUI.dismissPopup()) {
            return true;
        }
        if (!beautyUI.isCountDownFinish()) {
            beautyUI.cancelCountDown();
            return true;
        }
        return false;
    }

    @Override
    public void onOrientationChanged(int oldRotation) {
        // A value of -1 is passed through with both flips off.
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
        // The voice listener and animators are stopped only if voice control is currently allowed.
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
    public void onPreviewStarted(String cameraId) {
        // Non-single picture modes force the flash off; the single mode restores the saved
        // per-camera flash state, but only on hardware with a flash.
        if (activity.getPictureMode() != CameraActivity.pictureModes[0]) {
            CameraManager.getInstance().setFlashMode("FLASH_VALUE_OFF", false);
        } else if (CameraManager.getInstance().getCapabilities().hasFlash()) {
            CameraManager.getInstance().setFlashMode(CameraPrefs.getInstance().getFlashState(cameraId), false);
        }
        // Exposure controls are set up after the flash mode on each preview start.
        beautyUI.setUpExposure();
    }

    @Override
    public void onCountDownTick() {
        // Each countdown tick resets the volume shutter cooldown.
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

    @Override
    public void startCapture() {
        // The camera permission is checked first; without it the activity asks for it and nothing
        // is shot.
        if (!PermissionUtil.hasPermissions(activity, "android.permission.CAMERA")) {
            activity.requestCameraPermission();
            return;
        }
        if (!this.activity.getReviewPicture()) {
            // Storage permission is needed only below Android R (API 30) and only when picture
            // review is off; request code 5 is used together with a guide dialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !PermissionUtil.hasPermissions(activity, BaseActivity.STORAGE_PERMISSION)) {
                PermissionUtil.requestPermissions(new PermissionRequest.Builder(activity, 5, BaseActivity.STORAGE_PERMISSION).setDialogProvider(new PermissionGuideDialogProvider(2, false)).build());
                return;
            }
        }
        beautyUI.dismissPopup();
        // Example: with a 3 s timer the first press starts the countdown, and a second press
        // during it cancels the countdown and shoots at once. A timer of 0 or less shoots at once.
        int countDown = CameraPrefs.getInstance().getTimerSeconds();

        if (countDown > 0) {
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

    /*
     * Turns a preview frame into the activity's blur bitmap, then hides the preview. onShot hands the
     * pixels to the burst thread pool through BlurBitmapTask. That task builds the bitmap and posts
     * HideViewTask to the UI thread, which sets alpha 0 and runs the caller's action.
     */
    static class StagedBlurShotCallback implements PhotoCameraView.TakeShotListener {
        final BeautyModule module;
        /**
         * Optional action run on the UI thread after the preview is hidden; may be null.
         */
        final Runnable runnable;
        final PhotoCameraView view;

        StagedBlurShotCallback(BeautyModule module, Runnable runnable, PhotoCameraView view) {
            this.module = module;
            this.runnable = runnable;
            this.view = view;
        }

        public static void applyBlurAndRun(PhotoCameraView view, Runnable action) {
            // Only hides the preview and runs the action; the bitmap itself is built in
            // buildBlurBitmap.
            view.setAlpha(0.0F);
            if (action != null) {
                action.run();
            }
        }

        public static void buildBlurBitmap(StagedBlurShotCallback callback, int width, int height, IntBuffer buffer, PhotoCameraView view, Runnable action) {
            // The bitmap matches the frame's width and height, and ARGB_8888 stores one int-sized
            // pixel per buffer entry.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            try {
                // Failures while copying pixels or setting the blur bitmap are swallowed, so the hide
                // step and the action still run.
                bitmap.copyPixelsFromBuffer(buffer);
                callback.module.activity.setBlurBitmap(bitmap, callback.module.beautyUI.getPreviewLayoutParams(), true);
            } catch (Exception ignored) {
            }

            // Posted even after a failed copy, so the preview is still hidden and the action still
            // runs.
            callback.module.activity.runOnUiThread(new HideViewTask(view, action));
        }

        @Override
        public void onShot(IntBuffer buffer, int width, int height) {
            // With no follow-up action and the activity resumed, the frame is discarded.
            if (this.runnable == null && this.module.activity.isResume()) {
                return;
            }

            // Bitmap work goes to the burst pool; the UI thread is reached later through
            // runOnUiThread.
            ExecutorHelper.executeBurst(new BlurBitmapTask(this, width, height, buffer, this.view, this.runnable));
        }
    }

    /*
     * Receives camera engine events for the beauty module and routes them. Face events go to BeautyUI
     * directly, focus-lock and flash-off steps reach it through tasks posted to the UI thread, and
     * shutter start goes to the activity. Each captured picture is saved by the activity together with
     * the preview's current effect values.
     */
    static class CaptureCallback implements CameraEventListener {
        /**
         * The module gives access to beautyUI; the activity saves pictures and runs the UI-thread
         * tasks.
         */
        final BeautyModule module;
        final CameraActivity activity;

        CaptureCallback(BeautyModule module, CameraActivity activity) {
            this.module = module;
            this.activity = activity;
        }

        /**
         * Static step run by FrontFlashTask on the UI thread.
         */
        public static void turnOffFlash(CaptureCallback callback, CameraActivity activity) {
            // Passing false switches the front flash off; the dim state comes from the activity.
            callback.module.beautyUI.frontFlash(false, activity.isDim());
        }

        /**
         * Static step run by NotifyFocusTask on the UI thread.
         */
        public static void onFocusFinished(CaptureCallback callback) {
            callback.module.beautyUI.notifyFinishFocus();
        }

        @Override
        public void onFacesDetected(Face[] faces) {
            this.module.beautyUI.onFaceDetect(faces);
        }

        @Override
        public void onFocusChanged(boolean status, Rect rect, int extra) {
            // Focus state, area and extra value all go to the same face-parameter handler.
            this.module.beautyUI.onFaceParameterChanged(status, rect, extra);
        }

        @Override
        public void onPictureData(byte[] data, int[] dimensions) {
            // When data or dimensions is missing, nothing is saved and the front flash is not turned
            // off either.
            if (dimensions == null || data == null) return;
            // Flash-off is posted to the UI thread before the save starts.
            this.activity.runOnUiThread(new FrontFlashTask(this, this.activity));
            MagicBaseView cameraView = this.module.beautyUI.getCameraView();
            // dimensions[0] and dimensions[1] become width and height. The blur centre, radius,
            // vignette and the overlay's clip data are read from the live views at this moment.
            SavePictureData spd = new SavePictureData(dimensions[0], dimensions[1], false, cameraView.getCenterX(), cameraView.getCenterY(), cameraView.getBlurRadius(), cameraView.getVignetteProgress(), -1, this.module.beautyUI.getOverlayView().getAutoLevelClipData(false));
            this.activity.savePicture(data, spd, null);
        }

        @Override
        public void onAutoFocusComplete(boolean focused) {
            // The focused flag is not read; the UI is told focus ended either way.
            this.activity.runOnUiThread(new NotifyFocusTask(this));
        }

        @Override
        public void onCaptureDone() {
            // Hands the preview layout to the activity when the engine reports the capture.
            this.activity.onCaptureStarted(this.module.beautyUI.getPreviewLayout());
        }
    }

    /*
     * Switches the preview to a new aspect ratio behind a blurred still. onShot moves to the UI thread
     * through SizedShotTask. applySizeAndShow then hides the view, builds the blur bitmap on the
     * thread pool, applies the ratio to the UI and engine, and shows the view again 300 ms later.
     */
    static class SizedShotCallback implements PhotoCameraView.TakeShotListener {
        final BeautyModule module;
        /**
         * Target size whose width divided by height gives the new aspect ratio.
         */
        final Size size;
        final PhotoCameraView view;

        SizedShotCallback(BeautyModule module, Size size, PhotoCameraView view) {
            this.module = module;
            this.size = size;
            this.view = view;
        }

        public static void applyBlurBitmap(SizedShotCallback callback, int width, int height, IntBuffer buffer, float ratio) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Runs on the burst pool; the buffer must hold width x height pixels for the copy.
            bitmap.copyPixelsFromBuffer(buffer);
            // Layout params come from the activity for the new ratio, so the placeholder is laid out
            // for the resized preview.
            callback.module.activity.setBlurBitmap(bitmap, callback.module.activity.getCameraLayoutParams(ratio), true);
        }

        public static void showPreview(PhotoCameraView view) {
            // Posted 300 ms after the resize to reveal the preview again.
            view.setAlpha(1.0F);
        }

        public static void applySizeAndShow(SizedShotCallback callback, Size preview, PhotoCameraView view, int width, int height, IntBuffer buffer) {
            // For example, a 1920x1080 preview size gives 1920/1080 = 1.778.
            float ratio = (float) preview.getWidth() / (float) preview.getHeight();

            // When the view is already transparent, hiding and the blur bitmap are skipped, but the
            // resize and delayed reveal still run.
            if (view.getAlpha() != 0.0F) {
                view.setAlpha(0.0F);
                ExecutorHelper.executeBurst(new BlurBitmapSizeTask(callback, width, height, buffer, ratio));
            }

            // The UI takes the new ratio before the engine changes its preview ratio.
            callback.module.beautyUI.setupResolution(ratio);
            CameraManager.getInstance().setPreviewRatio(ratio, preview);
            view.postDelayed(new ShowPreviewTask(view), 300L);
        }

        @Override
        public void onShot(IntBuffer buffer, int width, int height) {
            // Moves to the UI thread, where the view's alpha is read and changed.
            this.module.activity.runOnUiThread(new SizedShotTask(this, this.size, this.view, width, height, buffer));
        }
    }
}
