/*
 * Runs a panorama capture mode. It picks a capture size and starts the camera preview into a
 * texture. During a sweep it turns frame progress from the PagerItem controller into UI updates,
 * and ends the sweep once a limit is reached. Worker threads then encode the stitched NV21 frame
 * to JPEG, show the mosaic and save it with EXIF data, handing results back through a main-thread
 * Handler that dismisses dialogs, restores the preview and stops the encoder. The flags saving,
 * stopped and captureState are read from both the UI and worker threads; previewLock guards
 * previewSession and surfaceTexture, and progressLock paces the saving-progress loop.
 */
package com.prisario.camerapro.module.pano;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisario.camerapro.activity.BaseActivity;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.SleepActivity;
import com.prisario.camerapro.entity.CameraViewLayoutInfo;
import com.prisario.camerapro.entity.SettingChangedValues;
import com.prisario.camerapro.module.CameraModule;
import com.prisario.camerapro.module.CameraModuleType;
import com.prisario.camerapro.views.PanoProgressBar;
import com.prisario.camerapro.views.ToastHelper;
import com.mirezo.library.AndroidUtil;
import com.lb.library.permission.PermissionBuilders;
import com.lb.library.permission.PermissionUtil;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.camera.info.CameraUtils;

import app.camera.CameraStorage;
import app.camera.CameraPrefs;
import app.camera.ExecutorHelper;
import app.camera.FileNameFormatter;
import app.camera.LocationHelper;
import app.camera.PictureSaver;
import app.camera.SoundPlayer;

import app.permission2.PermissionGuideDialogProvider;

import app.filter.FilterManager;
import filter.ImageFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.prisario.camerapro.exif.DataWriter;
import com.prisario.camerapro.exif.ExifTag;

import photo.hd.video.beauty.camera.R;

import storage.SdcardStorage;

public class PanoramaModule implements PanoramaController, SurfaceTexture.OnFrameAvailableListener, CameraModule {

    final WideAnglePanoramaUI panoramaUI;
    final PagerItem panoController;
    final CameraActivity activity;
    private final PowerManager.WakeLock wakeLock;
    private SurfaceTexture surfaceTexture;

    /**
     * Posted to the UI thread for each camera frame; the first frame shows the session and
     * container, later frames resume the session while idle or pause it and ask the controller to
     * update its preview during a sweep.
     */
    private final Runnable progressRunnable;
    private final Handler handler;
    private PreviewSession previewSession;
    /**
     * Guards previewSession and surfaceTexture, which the frame runnable, startPreview,
     * attachFrameListener and saveParams touch from different call paths.
     */
    private final Object previewLock = new Object();
    private AsyncTask captureTask;
    private final Object progressLock = new Object();
    private final ViewGroup container;

    private boolean stopped;
    /**
     * Set by startWorker and cleared by dismissDialogs; while true, startCapture is ignored,
     * enableCapture does nothing and the progress loop keeps running.
     */
    boolean saving;
    private boolean cameraReady;
    /**
     * Set once the camera reports ready, so onSurfaceAvailable can start the preview; cleared by
     * releaseCamera.
     */
    boolean pendingStart;
    /**
     * True after enableCapture starts the controller's encoder; releaseCaptureIfNeeded stops it
     * only when the module is stopped and not saving.
     */
    private boolean previewActive;
    /**
     * 1 after attachFrameListener starts the camera preview into the texture, 0 after it is
     * stopped, so detachFrameListener skips stopPreview when nothing is running.
     */
    private int frameListenerState;

    /**
     * Snapped device orientation; startSweep copies it into rotation, which later sets the EXIF
     * orientation and the mosaic rotation.
     */
    private int orientationOffset;
    private int lastOrientation;
    private int rotation;
    private int captureState; // 0 STATE_INIT , 1 STATE_WORK
    private long captureStartTime;
    /**
     * Set by signalFrame and reset at sweep start; passed to the controller when polling saving
     * progress.
     */
    private boolean progressReady;
    /**
     * Degrees from the camera's view angles, set in PanoramaPreviewCallback; they scale the
     * controller's progress values into the units compared against the 160 limit.
     */
    float yawScale;
    float pitchScale;

    /**
     * Capture size from chooseCaptureSize, also used as the texture buffer size; previewWidth and
     * previewHeight come from onLayout or the texture view.
     */
    int outputWidth;
    int outputHeight;
    int previewWidth;
    int previewHeight;

    /**
     * What codes for the handler; DIALOG_WAITING carries the decoded mosaic Bitmap in msg.obj.
     */
    private static final int DIALOG_WAITING = 1;
    private static final int DIALOG_FAILED = 2;
    private static final int MSG_RELEASE_CAPTURE = 3;
    private static final int MSG_CLEAR_SCREEN_ON = 4;
    private static final int MSG_REOPEN_PREVIEW = 5;
    private static final int STATE_INIT = 0;
    private static final int STATE_WORK = 1;

    private final String prepareText;
    private final String titleText;
    private final String failedText;

    public PanoramaModule(CameraActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        // Drops views left in the container without forcing a layout pass before the new UI is
        // added.
        this.container.removeAllViewsInLayout();
        captureState = STATE_INIT;

        panoramaUI = new WideAnglePanoramaUI(activity, this, container);
        panoramaUI.setCaptureProgressOnDirectionChangeListener(new PanoProgressBar.DirectionChangeListener() {
            @Override
            public void onDirectionChange(int direction) {
                // Direction changes are shown only while a sweep is running.
                if (captureState == STATE_WORK) {
                    panoramaUI.showDirectionIndicators(direction);
                }
            }
        });

        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Frames arriving after stop or before a session exists are dropped.
                if (stopped) return;
                PreviewSession session;
                // The session is copied to a local under the lock so the rest of the run does not
                // re-read a field another path may set to null.
                synchronized (previewLock) {
                    if (previewSession == null) {
                        return;
                    }
                    session = previewSession;
                }
                // The container stays hidden until the first frame, so no empty preview is shown.
                if (container.getVisibility() != View.VISIBLE) {
                    session.show();
                    container.setVisibility(View.VISIBLE);
                } else if (captureState == STATE_INIT) {
                    session.resume();
                } else {
                    session.pause();
                    panoController.updatePreview();
                }
            }
        };

        // A partial wake lock keeps the CPU running; finishCapture holds it only around the
        // blocking final encode.
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
        panoController = PagerItem.getInstance();

        Resources resources = activity.getResources();
        prepareText = resources.getString(R.string.pano_dialog_prepare_preview);
        titleText = resources.getString(R.string.pano_dialog_title);
        failedText = resources.getString(R.string.pano_dialog_panorama_failed);

        // Bound to the main looper so results posted from worker threads touch views on the UI
        // thread.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The final encode reported invalid data; when stopped no alert is shown and
                    // the preview is restored at once, otherwise only after the alert is
                    // dismissed.
                    case DIALOG_FAILED:
                        dismissDialogs();
                        if (stopped) {
                            restorePreview();
                        } else {
                            panoramaUI.showAlertDialog(titleText, failedText, new Runnable() {
                                @Override
                                public void run() {
                                    restorePreview();
                                }
                            });
                        }
                        releaseCaptureIfNeeded();
                        break;
                    // The first encode produced a bitmap; it is shown, then the blocking encode
                    // and save start. dismissDialogs clears saving before finishCapture sets it
                    // again.
                    case DIALOG_WAITING:
                        dismissDialogs();
                        showMosaic((Bitmap) msg.obj);
                        finishCapture();
                        break;
                    // Sent after a successful save or when the encoder reports nothing to save.
                    case MSG_RELEASE_CAPTURE:
                        dismissDialogs();
                        restorePreview();
                        releaseCaptureIfNeeded();
                        break;
                    // Posted two minutes after scheduleScreenTimeout unless removed first.
                    case MSG_CLEAR_SCREEN_ON:
                        activity.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        break;
                    case MSG_REOPEN_PREVIEW:
                        restorePreview();
                        break;

                }
            }
        };
    }

    /**
     * Stops the sweep and detaches the progress listener. Unless cancel is set or a save is
     * running, a worker does a non-waiting encode and posts either the decoded bitmap
     * (DIALOG_WAITING) or a release (MSG_RELEASE_CAPTURE). Either way the screen stays on for two
     * more minutes.
     */
    private void endCapture(boolean cancel) {
        captureState = STATE_INIT;
        panoramaUI.onStopCapture();
        panoController.setFrameListener(null);
        if (!cancel && !saving) {
            panoramaUI.showWaitingDialog(prepareText);
            startWorker(new Thread() {
                @Override
                public void run() {
                    CaptureResult result = encodeCapture(false);
                    if ((result == null) || !result.valid) {
                        handler.sendMessage(handler.obtainMessage(MSG_RELEASE_CAPTURE));
                    } else {
                        // result.data is JPEG bytes from encodeCapture, so BitmapFactory can
                        // decode it directly.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(result.data, 0, result.data.length);
                        handler.sendMessage(handler.obtainMessage(DIALOG_WAITING, bitmap));
                    }
                }
            });
        }
        scheduleScreenTimeout();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // An unknown orientation, such as a device lying flat, keeps the previous offset.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        orientationOffset = CameraUtils.snapOrientation(orientation, orientationOffset);
        int current = orientationOffset + (CameraUtils.getDisplayRotation(activity) % 360);
        if (lastOrientation != current) {
            lastOrientation = current;
        }
    }

    /**
     * A null location leaves the EXIF data without GPS tags; otherwise it writes latitude,
     * longitude and the provider name as the GPS processing method.
     */
    private static void applyLocation(Location location, DataWriter builder) {
        if (location == null) {
            return;
        }
        builder.setLocation(location.getLatitude(), location.getLongitude());
        builder.setTag(builder.buildTag(DataWriter.TAG_GPS_PROCESSING_METHOD, location.getProvider())); // 定位提供者
    }

    @Override
    public void showPreview() {
        panoramaUI.getTextureView().setAlpha(1.0F);
    }

    /**
     * Grabs the current texture frame on the calling thread and hands it, with layout params and
     * transform, to the activity on a background executor. It hides the texture at once
     * (showPreview restores it) and runs the callback without waiting for the blur.
     */
    @Override
    public void takeBlurShot(final Runnable runnable) {
        final TextureView textureView = panoramaUI.getTextureView();
        final Bitmap bitmap = textureView.getBitmap();
        ExecutorHelper.executeBurst(new Runnable() {
            @Override
            public void run() {
                Matrix matrix = new Matrix();
                textureView.getTransform(matrix);
                activity.setBlurBitmap(bitmap, (FrameLayout.LayoutParams) textureView.getLayoutParams(), matrix);
            }
        });
        textureView.setAlpha(0);
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public CameraViewLayoutInfo getLayoutInfo() {
        return null;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surface) {
        // The frame callback may arrive off the UI thread, so view work is moved there.
        activity.runOnUiThread(progressRunnable);
    }

    @Override
    public void onSurfaceAvailable() {
        // Starts the preview only if the camera already reported ready; otherwise
        // PanoramaPreviewCallback starts it.
        if (pendingStart) {
            startPreview();
        }
    }

    @Override
    public void onLevelChanged(float x, float y) {
    }

    /**
     * Begins a sweep. The listener ends it once the end flag is set or either scaled axis reaches
     * 160, which matches the progress maximum. For example, with yawScale 60 and major 2.7, x is
     * 162 and the sweep ends. rotation is fixed here, so the saved file uses the orientation at
     * sweep start.
     */
    public void startSweep() {
        progressReady = false;
        captureStartTime = System.currentTimeMillis();
        captureState = STATE_WORK;
        panoramaUI.onStartCapture();
        panoController.setFrameListener(new PagerItem.ProgressListener() {
            @Override
            public void onFrameProgress(boolean end, float camera, float move, float major, float minor) {
                float x = major * yawScale;
                float y = minor * pitchScale;
                if (end || Math.abs(x) >= 160 || Math.abs(y) >= 160) {
                    endCapture(false);
                    return;
                }
                float cx = camera * yawScale;
                float cy = move * pitchScale;
                panoramaUI.updateCaptureProgress(cx, cy, x, y, 2.5F);
            }
        });
        panoramaUI.setMaxCaptureProgress(160);
        rotation = orientationOffset;
        keepScreenOn();
        panoramaUI.setProgressOrientation(CameraManager.getInstance().getOrientation());
    }

    /**
     * Storage permission is asked for only below Android 11 and only when picture review is off.
     * After the checks, the shutter toggles the sweep: the first press starts it, the second ends
     * it and encodes. Presses are ignored while stopped, saving or without a texture.
     */
    @Override
    public void startCapture() {
        if (!PermissionUtil.hasPermission(activity, Manifest.permission.CAMERA)) {
            activity.requestCameraPermission();
            return;
        }
        if (!activity.getReviewPicture() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && !PermissionUtil.hasPermissions(activity, BaseActivity.STORAGE_PERMISSION)) {
            PermissionUtil.request(new PermissionBuilders.PermissionRequestBuilder(activity, 5, BaseActivity.STORAGE_PERMISSION)
                    .withGuide(new PermissionGuideDialogProvider(2, false))
                    .build());
            return;
        }
        if (stopped || saving || surfaceTexture == null) {
            return;
        }
        switch (captureState) {
            case STATE_INIT:
                SoundPlayer.getInstance().playVideoStartOrStop(true);
                startSweep();
                break;
            case STATE_WORK:
                SoundPlayer.getInstance().playVideoStartOrStop(false);
                endCapture(false);
                break;
        }
    }

    @Override
    public boolean onBurstCheck(View view) {
        return false;
    }

    @Override
    public void onSettingChanged(SettingChangedValues values) {

    }

    @Override
    public void onShutterKey(int keyCode) {

    }

    /**
     * Polls controller progress on a background executor and posts it to the UI. Each wait lasts
     * up to 50 ms, and signalFrame can wake it early. The loop exits once the handler's
     * dismissDialogs clears saving. An interrupt is rethrown as a RuntimeException.
     */
    public void startProgressLoop() {
        panoramaUI.resetSavingProgress();
        ExecutorHelper.executeBurst(new Runnable() {
            @Override
            public void run() {
                while (saving) {
                    final int progress = panoController.getProgress(true, progressReady);
                    try {
                        synchronized (progressLock) {
                            progressLock.wait(50);
                        }
                    } catch (InterruptedException ex) {
                        throw new RuntimeException("Panorama reportProgress failed", ex);
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            panoramaUI.updateSavingProgress(progress);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        if (STATE_WORK == captureState) {
            captureState = STATE_INIT;
            panoramaUI.onStopCapture();
            panoController.setFrameListener(null);
            resetPreview();
            return true;
        } else if (saving) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void resumeCamera() {

    }

    /**
     * A worker runs the blocking encode under the wake lock, released in finally even if encoding
     * throws. A null result just releases, an invalid one shows the failure dialog, and a valid
     * one is saved before releasing. startWorker sets saving before the progress loop checks it.
     */
    public void finishCapture() {
        startWorker(new Thread() {
            @Override
            public void run() {
                wakeLock.acquire();
                CaptureResult result;
                try {
                    result = encodeCapture(true);
                } finally {
                    wakeLock.release();
                }
                if (result == null) {
                    handler.sendEmptyMessage(MSG_RELEASE_CAPTURE);
                } else if (!result.valid) {
                    handler.sendEmptyMessage(DIALOG_FAILED);
                } else {
                    int subId = getRotationDegrees();
                    savePhoto(result.data, result.width, result.height, subId);
                    handler.sendMessage(handler.obtainMessage(MSG_RELEASE_CAPTURE));
                }
            }
        });
        startProgressLoop();
    }

    /**
     * A status of -2 gives null, which callers treat as nothing to save; -1, missing data, a bad
     * size or a failed close give an invalid result.
     */
    public CaptureResult encodeCapture(boolean mustWait) {
        int status = panoController.waitForFrame(mustWait);
        if (status == -2) {
            return null;
        } else if (status == -1) {
            return new CaptureResult();
        }
        byte[] data = panoController.getCaptureData();
        if (data == null) {
            return new CaptureResult();
        }
        // 数据末尾 8 字节依次为宽和高（大端）
        int offset = data.length;
        int width = ((data[offset - 8] << 24) + ((data[offset - 7] & 0xFF) << 16)
                + ((data[offset - 6] & 0xFF) << 8) + (data[offset - 5] & 0xFF));
        int height = ((data[offset - 4] << 24) + ((data[offset - 3] & 0xFF) << 16)
                + ((data[offset - 2] & 0xFF) << 8) + (data[offset - 1] & 0xFF));
        if (width <= 0 || height <= 0) {
            return new CaptureResult();
        }
        // With null strides, YuvImage derives the row strides from width; the JPEG is compressed
        // at quality 100 over the full frame.
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
        try {
            stream.close();
        } catch (Exception ex) {
            return new CaptureResult();
        }
        return new CaptureResult(stream.toByteArray(), width, height);
    }

    /**
     * Builds the path as storage root, separator, file name, and returns that path to the caller.
     */
    public String saveJpeg(byte[] jpeg, DataWriter exifData, String name) {
        String filepath = SdcardStorage.getStorageRoot()
                .concat(File.separator).concat(name);
        CameraStorage.saveData(filepath, jpeg, exifData);
        return filepath;
    }

    private void savePhoto(byte[] jpeg, int width, int height, int rotation) {
        if (jpeg != null) {
            // When free space does not exceed the JPEG size, a toast is shown on the UI thread and
            // nothing is written.
            if (CameraStorage.getAvailableSpace() <= jpeg.length) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.show(activity, R.string.failed_to_save_photo);
                    }
                });
                return;
            }
            Location location = LocationHelper.getInstance().getLocation();
            // The file name comes from the sweep start time, not the save time.
            String name = FileNameFormatter.formatName(FileNameFormatter.panoNameFormat, captureStartTime)
                    .concat(".jpg");
            String filePath;
            DataWriter exifData = new DataWriter();
            try {
                exifData.read(jpeg);
                // EXIF date and time format, written in the device's local time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                dateFormat.setTimeZone(TimeZone.getDefault());
                exifData.setTag(exifData.buildTag(DataWriter.TAG_DATE_TIME, dateFormat.format(new Date(captureStartTime))));
                exifData.setTag(exifData.buildTag(DataWriter.TAG_ORIENTATION, DataWriter.orientationValue(rotation)));
                applyLocation(location, exifData);
                ExifTag modelTag = exifData.buildTag(DataWriter.TAG_MODEL, Build.MODEL); // 设备型号
                ExifTag makeTag = exifData.buildTag(DataWriter.TAG_MAKE, Build.MANUFACTURER); // 设备制造商
                // Model and make tags are set only when buildTag returns a tag.
                if (modelTag != null) {
                    exifData.setTag(modelTag);
                }
                if (makeTag != null) {
                    exifData.setTag(makeTag);
                }
                filePath = saveJpeg(jpeg, exifData, name);
            } catch (IOException ex) {
                filePath = saveJpeg(jpeg, exifData, name);
            }
            // Registers the saved image with the sweep start time and rotation, then refreshes the
            // activity thumbnail.
            PictureSaver.addImageEntity(activity, filePath, 1, width, height, 0L, captureStartTime, rotation);
            activity.loadThumb(filePath);
        }
    }

    @Override
    public void openSleep() {
        AndroidUtil.start(activity, SleepActivity.class);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * stopCapture sets stopped first, so saveParams can stop the encoder; both return early while
     * the camera manager is busy.
     */
    @Override
    public void close() {
        stopCapture();
        saveParams();
    }

    @Override
    public void openCamera2() {
        this.stopped = false;
    }

    /**
     * Returns to the idle state on the default camera and restarts the preview flow.
     */
    @Override
    public void updateShutterMode() {
        captureState = 0;
        CameraManager.getInstance().switchCamera(CameraPrefs.DEFAULT_CAMERA_ID);
        resumePreview();
    }

    /**
     * Skipped while the camera is busy or the UI has no texture. Under the lock it stops any
     * running preview, registers this module for frames, and starts the camera preview into the
     * session texture at the output size.
     */
    private void attachFrameListener() {
        if (CameraManager.getInstance().isBusy() || panoramaUI.getSurfaceTexture() == null) {
            return;
        }

        synchronized (previewLock) {
            if (surfaceTexture == null) {
                return;
            }
            if (frameListenerState != 0) {
                detachFrameListener();
            }
            surfaceTexture.setOnFrameAvailableListener(this);
            CameraManager.getInstance().startPreviewTexture(surfaceTexture, outputWidth, outputHeight);
        }
        frameListenerState = 1;
    }

    private void detachFrameListener() {
        if (frameListenerState != 0) {
            CameraManager.getInstance().stopPreview();
        }
        frameListenerState = 0;
    }

    final void enableCapture() {
        if ((!stopped) && (!saving)) {
            panoController.startEncoder(this.outputHeight, this.outputWidth);
            previewActive = true;
        }
    }

    /**
     * Replaces any pending clear, keeps the screen on now and clears the flag after 120000 ms.
     */
    final void scheduleScreenTimeout() {
        handler.removeMessages(MSG_CLEAR_SCREEN_ON);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.sendEmptyMessageDelayed(MSG_CLEAR_SCREEN_ON, 2 * 60 * 1000L);
    }

    /**
     * Marks progress ready and wakes the saving loop before its 50 ms wait ends.
     */
    private void signalFrame() {
        progressReady = true;
        synchronized (progressLock) {
            progressLock.notify();
        }
    }

    @Override
    public void onPreviewReady() {
        if ((!stopped) && (surfaceTexture != null)) {
            signalFrame();
        }
    }

    /**
     * Needs a non-zero layout size, a UI texture and a camera that is not busy. It tears down any
     * old session, wraps the UI texture in a new PreviewSession and sizes its texture buffer to
     * the output size. notifyAll wakes any thread waiting on previewLock. It then restores the
     * preview directly as well as through MSG_REOPEN_PREVIEW.
     */
    final void startPreview() {
        if (previewWidth == 0 || previewHeight == 0 || panoramaUI.getSurfaceTexture() == null || CameraManager.getInstance().isBusy()) {
            return;
        }

        detachFrameListener();
        synchronized (previewLock) {
            if (previewSession != null) {
                previewSession.release();
            }
            previewSession = null;
        }

        boolean landscape = this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        panoramaUI.cameraStartPreview();

        final PreviewSession previewSession = new PreviewSession(this.panoramaUI.getSurfaceTexture(), this.previewWidth, this.previewHeight, landscape);
        synchronized (this.previewLock) {
            this.previewSession = previewSession;
            this.surfaceTexture = previewSession.getSurfaceTexture();
            this.surfaceTexture.setDefaultBufferSize(this.outputWidth, this.outputHeight);
            if ((!this.stopped) && (!this.saving) && (this.captureTask == null)) {
                this.handler.sendEmptyMessage(MSG_REOPEN_PREVIEW);
            }
            this.previewLock.notifyAll();
        }

        this.cameraReady = true;
        restorePreview();
    }

    @Override
    public void setOverlayEnabled(boolean enabled) {

    }

    @Override
    public ImageFilter getFilter() {
        return FilterManager.getInstance().getCurrentFilter();
    }

    /**
     * 释放相机和预览资源
     */
    @Override
    public void saveParams() {
        // While the camera manager is busy, nothing is released.
        if (CameraManager.getInstance().isBusy()) {
            return;
        }
        // An active sweep is cancelled without encoding.
        if (captureState == STATE_WORK) {
            endCapture(true);
            resetPreview();
        }

        releaseCamera();
        // The texture is cleared under the lock, so the frame runnable and attachFrameListener see
        // no session afterwards.
        synchronized (previewLock) {
            surfaceTexture = null;
            if (previewSession != null) {
                previewSession.release();
                previewSession = null;
            }
        }

        releaseCaptureIfNeeded();
        if (captureTask != null) {
            captureTask.cancel(true);
            captureTask = null;
        }
        allowScreenOff();
        System.gc();
    }

    // 停止本模块并切换回设置中的相机
    @Override
    public void stopCapture() {
        if (CameraManager.getInstance().isBusy()) {
            return;
        }
        // With stopped set, later frames are dropped and startCapture is ignored.
        stopped = true;
        CameraManager.getInstance().switchCamera(CameraPrefs.getInstance().getCameraId());
    }

    @Override
    public String getModeName() {
        return CameraModuleType.PANORAMA.name();
    }

    private int getRotationDegrees() {
        // Wraps non-negative rotations into 0 to 359.
        return rotation % 360;
    }

    /**
     * 恢复预览准备拍照
     */
    private void restorePreview() {
        // Always resets the UI and controller, but reattaches the camera preview only when the
        // encoder is running, the UI texture exists, the camera is ready and the module is not
        // stopped.
        resetPreview();
        if (previewActive && (this.panoramaUI.getSurfaceTexture() != null) && cameraReady && (!stopped)) {
            attachFrameListener();
        }
    }

    private void startWorker(Thread worker) {
        // saving is set before the thread starts, so the worker and the progress loop see it true.
        saving = true;
        worker.start();
    }

    private void resetPreview() {
        captureState = 0;
        this.panoramaUI.reset();
        this.panoramaUI.showPreviewUI();
        this.panoController.reset();
    }

    private void keepScreenOn() {
        handler.removeMessages(MSG_CLEAR_SCREEN_ON);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Runs only while the activity is resumed. It picks the capture size, then starts the camera
     * 100 ms later, checking again because the activity may pause within that delay.
     */
    private void resumePreview() {
        if (activity.isResume()) {
            chooseCaptureSize(); // 选择拍摄尺寸
            handler.postDelayed(() -> {
                if (activity.isResume()) {
                    CameraManager.getInstance().startCamera(null, new PanoramaPreviewCallback(this));
                }
            }, 100L);
        }
    }

    private void dismissDialogs() {
        saving = false;
        panoramaUI.dismissAllDialogs();
    }

    private void allowScreenOff() {
        handler.removeMessages(MSG_CLEAR_SCREEN_ON);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void releaseCaptureIfNeeded() {
        // The encoder is stopped only once the module is stopped, no save is running and the
        // encoder was started.
        if (stopped && !saving && previewActive) {
            panoController.stop();
            previewActive = false;
        }
    }

    @Override
    public void onLayout(int left, int top, int right, int bottom) {
        previewWidth = right - left;
        previewHeight = bottom - top;
    }

    /**
     * Keeps sizes no larger than 960x720 whose ratio is exactly 4:3, then takes the one with the
     * largest width plus height. For example, 1280x960, 960x720 and 640x480 give 960x720. If no
     * size matches, the first supported size is used; with no sizes at all, 960x720 is used.
     */
    private void chooseCaptureSize() {
        CameraCapabilities capabilities = CameraManager.getInstance().getCapabilities();
        Size[] sizes = CameraManager.getInstance().isFrontCamera() ? capabilities.frontSupportedPreviewSizes : capabilities.backSupportedPreviewSizes;
        if (sizes != null && sizes.length != 0) {
            ArrayList<Size> chosenList = new ArrayList<>();
            for (Size size : sizes) {
                if (size.getWidth() <= 960 && size.getHeight() <= 720
                        && (size.getWidth() / (float) size.getHeight()) == 4f / 3f) {
                    chosenList.add(size);
                }
            }
            if (chosenList.isEmpty()) {
                chosenList.add(sizes[0]);
            }
            Size max = Collections.max(chosenList, new Comparator<Size>() {
                @Override
                public int compare(Size lhs, Size rhs) {
                    return (lhs.getHeight() + lhs.getWidth()) - (rhs.getHeight() + rhs.getWidth());
                }
            });
            outputWidth = max.getWidth();
            outputHeight = max.getHeight();
        } else {
            outputWidth = 960;
            outputHeight = 720;
        }
        panoramaUI.setTextureViewSize(outputWidth, outputHeight);
    }

    @Override
    public void rotateUi(int orientation, boolean animate) {

    }

    private void releaseCamera() {
        CameraManager.getInstance().closeCamera();
        // The camera is closed, so the preview is marked stopped and a later surface callback will
        // not start it.
        frameListenerState = 0;
        pendingStart = false;
    }

    private void showMosaic(Bitmap mosaic) {
        panoramaUI.showFinalMosaic(mosaic, getRotationDegrees());
    }

    /**
     * Valid results hold JPEG bytes and their size; the no-argument form marks a failed or empty
     * encode.
     */
    private static class CaptureResult {
        public final byte[] data;
        public final int width;
        public final int height;
        public final boolean valid;

        public CaptureResult(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.valid = true;
        }

        public CaptureResult() {
            this.data = null;
            this.width = 0;
            this.height = 0;
            this.valid = false;
        }
    }
}
