/*
 * Runs the camera's time-lapse mode: the module builds the TimeLapseUI, registers a camera event
 * listener, and routes shutter, back, settings and lifecycle calls into the CameraManager
 * singleton and the UI. Recording starts at once or after a countdown, and a delayed stopTask on
 * TaskDispatcher ends it after the preferred number of minutes. startTime is set by onComplete,
 * the callback passed to startRecording, and a stop request made within delayMillis of it is
 * ignored. Blur shots copy the current preview into a bitmap that the activity shows while the
 * camera view is hidden (alpha 0) during a reopen or an aspect-ratio change.
 */
package com.prisario.camerapro.module.timelapse;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;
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
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.PhotoCameraView;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.TaskDispatcher;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;

import app.camera.info.CameraCallback;
import app.camera.info.CameraCapabilities;
import app.camera.info.CameraEventListener;
import app.camera.info.CameraManager;
import app.camera.info.Callback;
import filter.ImageFilter;
import app.filter.FilterManager;
import app.permission2.PermissionGuideDialogProvider;
import app.camera.CameraPrefs;
import app.camera.ExecutorHelper;
import app.camera.PictureSaver;
import app.camera.SoundPlayer;

import java.nio.IntBuffer;
import java.util.List;

public class TimeLapseModule implements CameraModule, CameraOverlayView.CountDownListener, CameraCallback, Callback {
    /**
     * Package-visible so the nested callbacks can reach the UI through module.ui.
     */
    TimeLapseUI ui;
    CameraActivity activity;
    private boolean flipped;
    /**
     * Shared 500 ms value: the click debounce, the minimum time after onComplete before a stop is
     * honored, and the delay before the preview is shown again in resumeCamera.
     */
    private final int delayMillis = 500;
    private long startTime;

    public TimeLapseModule(CameraActivity activity, ViewGroup rootView) {
        this.activity = activity;
        // Clears the root without requesting a layout pass, so TimeLapseUI inflates into an empty
        // container.
        rootView.removeAllViewsInLayout();
        // Cached straighten preference; it is re-read only when onSettingChanged reports
        // resolutionChanged.
        this.flipped = CameraPrefs.getInstance().isStraighten();
        ui = new TimeLapseUI(activity, this, rootView);
        CameraManager.getInstance().setCameraEventListener(new CameraEventCallback(this, activity));
    }

    private class CameraEventCallback implements CameraEventListener {
        final CameraActivity activity;
        final TimeLapseModule module;

        CameraEventCallback(TimeLapseModule module, CameraActivity activity) {
            this.module = module;
            this.activity = activity;
        }

        @Override
        public void onAutoFocusComplete(boolean success) {
            // Focus completion is moved onto the UI thread, while focus-region and face events
            // call the UI directly on whatever thread delivers them.
            activity.runOnUiThread(() -> module.ui.notifyFinishFocus());
        }

        @Override
        public void onFocusChanged(boolean focused, Rect region, int timeStamp) {
            module.ui.onFaceParameterChanged(focused, region, timeStamp);
        }

        @Override
        public void onPictureData(byte[] jpegData, int[] dimensions) {
            // The JPEG bytes are ignored; the finished time-lapse is taken from the manager's
            // video path and saved as a video entry.
            String cameraPhotoPath = CameraManager.getInstance().getVideoPath();
            if (!TextUtils.isEmpty(cameraPhotoPath)) {
                // Runs on the burst executor so the media entry and thumbnail work stay off the UI
                // thread.
                ExecutorHelper.executeBurst(() -> {
                    long duration = module.ui.getVideoRecorderDuration();
                    Size videoSize = CameraPrefs.getInstance().getVideoSize(CameraManager.getInstance().getCameraId());
                    List<Size> supportVideoSizes = CameraManager.getInstance().getCapabilities().getVideoSizes();
                    // If the preferred size is not supported, the first supported size is used.
                    // For example, a preferred 3840x2160 with supported sizes [1920x1080, ...] is
                    // saved as 1920x1080. A null list keeps the preferred size.
                    if (supportVideoSizes != null && !supportVideoSizes.contains(videoSize)) {
                        videoSize = supportVideoSizes.get(0);
                    }
                    long recordTime = CameraManager.getInstance().getRecordTime();
                    PictureSaver.addImageEntity(activity, cameraPhotoPath, 3, videoSize.getWidth(), videoSize.getHeight(), duration, recordTime, 0);
                    // The thumbnail is loaded from the same path only after the entry has been
                    // added.
                    activity.loadThumb(cameraPhotoPath);
                });
            }
        }

        @Override
        public void onFacesDetected(Face[] faces) {
            module.ui.onFaceDetect(faces);
        }

        @Override
        public void onCaptureDone() {
        }
    }

    @Override
    public boolean onBurstCheck(View shutter) {
        // Burst capture never applies in this mode.
        return false;
    }

    @Override
    public void rotateUi(int degree, boolean animate) {
        ui.onUIRotate(degree, animate);
    }

    /**
     * Copies the current preview into the blur bitmap, then hides the camera view and runs the
     * optional follow-up on the UI thread.
     */
    private class PreviewShotCallback implements PhotoCameraView.TakeShotListener {
        final Runnable runnable;
        final PhotoCameraView view;
        final TimeLapseModule module;

        PreviewShotCallback(TimeLapseModule module, Runnable runnable, PhotoCameraView view) {
            this.module = module;
            this.runnable = runnable;
            this.view = view;
        }

        @Override
        public void onShot(IntBuffer buffer, int width, int height) {
            // Without a follow-up action the blur frame is only needed when the activity is no longer resumed
            if (runnable != null || !module.activity.isResume()) {
                ExecutorHelper.executeBurst(() -> {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    try {
                        // copyPixelsFromBuffer needs at least width*height pixels in the buffer.
                        // Any failure here is swallowed, so the view is still hidden and the
                        // follow-up still runs.
                        bitmap.copyPixelsFromBuffer(buffer);
                        module.activity.setBlurBitmap(bitmap, module.ui.getPreviewLayoutParams(), true);
                    } catch (Exception e) {
                    }
                    // This is posted only after setBlurBitmap, so the frozen frame is in place
                    // before the live view goes transparent.
                    module.activity.runOnUiThread(() -> {
                        view.setAlpha(0f);
                        if (runnable != null) {
                            runnable.run();
                        }
                    });
                });
            }
        }
    }

    /**
     * Used when the aspect ratio changes: it blurs the old frame, applies the new ratio, and fades
     * the view back in.
     */
    private class BlurShotCallback implements PhotoCameraView.TakeShotListener {
        final float ratio;
        final PhotoCameraView view;
        final TimeLapseModule module;

        BlurShotCallback(TimeLapseModule module, PhotoCameraView view, float ratio) {
            this.module = module;
            this.view = view;
            this.ratio = ratio;
        }

        @Override
        public void onShot(IntBuffer buffer, int width, int height) {
            module.activity.runOnUiThread(() -> {
                // A new frame is captured only while the view is visible. A second change that
                // arrives while the view is still hidden keeps the blur that is already shown.
                if (view.getAlpha() != 0f) {
                    view.setAlpha(0f);
                    ExecutorHelper.executeBurst(() -> {
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);
                        // The blur is laid out with the params for the new ratio, not the current
                        // preview params used by PreviewShotCallback.
                        module.activity.setBlurBitmap(bitmap, module.activity.getCameraLayoutParams(ratio), true);
                    });
                }
                module.ui.setupResolution(ratio);
                CameraManager.getInstance().setPreviewRatio(ratio, null);
                // The view is shown again 300 ms after the new preview ratio is requested.
                view.postDelayed(() -> view.setAlpha(1f), 300);
            });
        }
    }

    private void updateResolution(Size videoSize) {
        ui.setupResolutionBtnIcon(videoSize);
        CameraCapabilities capabilities = CameraManager.getInstance().getCapabilities();
        // Sizes taller than 1088 are previewed with a 16:9 picture size instead
        if (videoSize.getHeight() > 1088) {
            for (Size size : capabilities.getSupportedPictureSizes()) {
                // The comparison is an exact float match. 1920x1080 gives 1.7777778, which equals
                // 16f/9, so it is taken; 4000x3000 gives 1.3333334 and is skipped. If no size
                // matches, the original tall size stays.
                if ((float) size.getWidth() / size.getHeight() == 16f / 9) {
                    videoSize = size;
                    break;
                }
            }
        }
        // For example, 3840x2160 is replaced by the first 16:9 picture size, so the ratio becomes
        // 1.7777778.
        float ratio = (float) videoSize.getWidth() / videoSize.getHeight();
        PhotoCameraView view = ui.getCameraView();
        view.takeShot(new BlurShotCallback(this, view, ratio));
    }

    @Override
    public void takeBlurShot(Runnable runnable) {
        PhotoCameraView view = ui.getCameraView();
        view.takeShot(new PreviewShotCallback(this, runnable, view));
    }

    public void startRecording() {
        SoundPlayer.getInstance().playVideoStartOrStop(true);
        // Passing this as the callback means onComplete sets startTime once recording has begun.
        CameraManager.getInstance().startRecording(1, this);
        ui.showRecordUi();
        try {
            // The preference is in minutes, so "5" schedules the stop at 300000 ms. A non-numeric
            // value schedules nothing, and recording runs until it is stopped by hand.
            int duration = Integer.parseInt(CameraPrefs.getInstance().getTimeLapseDuration());
            TaskDispatcher.getInstance().postDelayed(stopTask, duration * 60 * 1000);
        } catch (NumberFormatException ignore) {

        }
    }

    /**
     * Kept as a single field instance so that stopRecording can remove exactly this pending task.
     */
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };

    public void stopRecording() {
        // Removing the task first means a manual stop cancels the pending auto-stop instead of
        // letting it fire later.
        TaskDispatcher.getInstance().remove(stopTask);
        SoundPlayer.getInstance().playVideoStartOrStop(false);
        ui.hideRecordUi();
        CameraManager.getInstance().stopRecording();
    }

    @Override
    public void onCountDownFinished() {
        ui.cancelCountDown();
        startRecording();
    }

    @Override
    public void onCountDownTick() {

    }

    @Override
    public void resumeCamera() {
        PhotoCameraView view = ui.getCameraView();
        // Without preview data there is nothing to blur, so resume does nothing.
        if (view.hasPreviewData()) {
            // The blur frame covers the pause and reopen. Controls are re-initialized after the
            // reopen, and the preview is shown again delayMillis later.
            takeBlurShot(() -> {
                view.pausePreview();
                CameraManager.getInstance().reopenCamera(() -> ui.initControlView());
                view.postDelayed(() -> view.setAlpha(1f), delayMillis);
            });
        }
    }

    @Override
    public void onReady() {
        ui.getCameraView().initCamera();
    }

    @Override
    public void onComplete() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void saveParams() {
        CameraManager.getInstance().saveParams();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onShutterKey(int keyCodeEvent) {
        startCapture();
    }

    @Override
    public void updateShutterMode() {

    }

    @Override
    public boolean onBackPressed() {
        // Each check consumes the press in this order: popup, countdown, time-lapse seek bar, an
        // active capture, and then recording. Back reaches the activity only when none of them
        // applies.
        if (ui.dismissPopup()) {
            return true;
        }
        if (!ui.isCountDownFinish()) {
            ui.cancelCountDown();
            return true;
        }
        if (ui.hiddenTimeLapseSeekBar()) {
            return true;
        }
        if (CameraManager.getInstance().isCapturing()) {
            return true;
        }
        if (CameraManager.getInstance().isRecording()) {
            // A press within 500 ms of startTime does not stop the recording but is still
            // consumed.
            if (System.currentTimeMillis() - startTime >= delayMillis) {
                stopRecording();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // An orientation of -1 is forwarded with flipping forced off; every other value uses the
        // cached flipped flag.
        if (orientation == -1) {
            ui.onOrientationChanged(orientation, false);
            return;
        }
        ui.onOrientationChanged(orientation, flipped);
    }

    @Override
    public void onSettingChanged(SettingChangedValues values) {
        if (values.sizeChanged) {
            Size videoSize = CameraPrefs.getInstance().getVideoSize(CameraManager.getInstance().getCameraId());
            List<Size> supportVideoSizes = CameraManager.getInstance().getCapabilities().getVideoSizes();
            if (supportVideoSizes != null && !supportVideoSizes.contains(videoSize)) {
                videoSize = supportVideoSizes.get(0);
            }
            ui.setupResolutionBtnIcon(videoSize);
            // The ratio is applied directly with no blur, e.g. 1280x720 gives 1.7777778.
            ui.setupResolution((float) videoSize.getWidth() / videoSize.getHeight());
        }
        if (values.focusChanged) {
            ui.updateGridLine();
        }
        if (values.exposureChanged) {
            ui.onFaceDetect(null);
        }
        if (values.gridChanged) {
            Size videoSize = CameraPrefs.getInstance().getVideoSize(CameraManager.getInstance().getCameraId());
            List<Size> supportVideoSizes = CameraManager.getInstance().getCapabilities().getVideoSizes();
            if (supportVideoSizes != null && !supportVideoSizes.contains(videoSize)) {
                videoSize = supportVideoSizes.get(0);
            }
            // Unlike the sizeChanged path, this goes through updateResolution, which substitutes a
            // 16:9 picture size for heights above 1088 and blurs across the change.
            updateResolution(videoSize);
        }
        if (values.zoomChanged) {
            ui.updateTimeLapse(CameraPrefs.getInstance().getTimeLapseFrameInterval());
        }
        if (values.resolutionChanged) {
            // The straighten preference is re-read and the last known orientation is re-applied
            // with it.
            this.flipped = CameraPrefs.getInstance().isStraighten();
            ui.onOrientationChanged(activity.getLastOrientation(), flipped);
        }
    }

    @Override
    public void onLevelChanged(float roll, float pitch) {
        ui.updateLevelSpirit(roll, pitch);
    }

    @Override
    public void showPreview() {
        ui.getCameraView().setAlpha(1f);
    }

    @Override
    public ImageFilter getFilter() {
        return FilterManager.getInstance().getCurrentFilter();
    }

    @Override
    public void close() {
        // Capture is stopped before the camera closes, so an active recording is ended first; the
        // parameters are saved last.
        stopCapture();
        CameraManager.getInstance().closeCamera();
        saveParams();
    }

    @Override
    public CameraViewLayoutInfo getLayoutInfo() {
        FrameLayout.LayoutParams cameraLayoutParams = ui.getPreviewLayoutParams();
        // The argument order is topMargin, gravity, height, width.
        return new CameraViewLayoutInfo(cameraLayoutParams.topMargin, cameraLayoutParams.gravity, cameraLayoutParams.height, cameraLayoutParams.width);
    }

    @Override
    public void openSleep() {
        // The sleep screen is not opened while recording.
        if (!CameraManager.getInstance().isRecording()) {
            AndroidUtil.start(activity, SleepActivity.class);
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void setOverlayEnabled(boolean enabled) {
        ui.getOverlayView().setEnabled(enabled);
    }

    @Override
    public void openCamera2() {
        VolumeShutterController.getInstance().release(false);
        ui.getCameraView().openCamera();
    }

    @Override
    public void stopCapture() {
        // Each step runs only when its state is active, so calling this while idle changes
        // nothing.
        if (!ui.isCountDownFinish()) {
            ui.cancelCountDown();
        }
        if (CameraManager.getInstance().isRecording()) {
            stopRecording();
        }
    }

    @Override
    public void onPreviewStarted(String cameraId) {
        // The saved torch state is applied only when the torch button is shown; otherwise flash is
        // forced off. Exposure is set up in both cases.
        if (ui.isTorchBtnShown()) {
            String state = CameraPrefs.getInstance().getTorchState(cameraId);
            CameraManager.getInstance().setFlashMode(state, true);
        } else {
            CameraManager.getInstance().setFlashMode("FLASH_VALUE_OFF", true);
        }
        ui.setUpExposure();
    }

    @Override
    public String getModeName() {
        return CameraModuleType.TIME_LAPSE.name();
    }

    @Override
    public void startCapture() {
        // The click is ignored without any feedback if it is within 500 ms of the last one, or if
        // the camera is not opened, the preview has not started, or a capture is in progress.
        if (ClickUtil.isValidClick(delayMillis) && CameraManager.getInstance().isCameraOpened() && CameraManager.getInstance().isPreviewStarted() && !CameraManager.getInstance().isCapturing()) {
            if (!PermissionUtil.hasPermissions(activity, Manifest.permission.CAMERA)) {
                activity.requestCameraPermission();
                return;
            }
            // Storage permission is only checked below Android 11 (API 30).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !PermissionUtil.hasPermissions(activity, BaseActivity.STORAGE_PERMISSION)) {
                PermissionUtil.requestPermissions(new PermissionRequest.Builder(activity, 5, BaseActivity.STORAGE_PERMISSION)
                        .setGuideProvider(new PermissionGuideDialogProvider(2, false)).build());
                return;
            }
            // Pressing the shutter during a countdown skips the rest of it and starts recording
            // immediately.
            if (!ui.isCountDownFinish()) {
                ui.cancelCountDown();
                startRecording();
                return;
            }
            // While recording, the shutter acts as stop, with the same 500 ms guard as
            // onBackPressed.
            if (CameraManager.getInstance().isRecording()) {
                if (System.currentTimeMillis() - startTime >= delayMillis) {
                    stopRecording();
                }
                return;
            }
            int timerSeconds = CameraPrefs.getInstance().getTimerSeconds();
            // A positive timer starts the countdown, and onCountDownFinished then starts
            // recording. Zero or a negative value records at once.
            if (timerSeconds > 0) {
                ui.startCountDown(timerSeconds);
            } else {
                startRecording();
            }
        }
    }
}
