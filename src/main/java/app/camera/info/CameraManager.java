package app.camera.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.location.Location;
import android.media.MediaRecorder;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import app.camera.CameraPrefs;
import app.camera.FileNameFormatter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's camera controller. It finds the back and front cameras through camera2, keeps their
 * capabilities, opens the chosen one, runs the preview on the camera view's SurfaceTexture and
 * takes JPEG pictures, applying flash, zoom, exposure and focus settings to each request.
 */
public class CameraManager {

    /** Value of getState while a preview runs with nothing else in progress. */
    public static final int STATE_IDLE = 0;
    /** Value of getState while the camera is being opened or its session configured. */
    public static final int STATE_OPENING = 1;
    /** Value of getState while a picture is being taken. */
    public static final int STATE_CAPTURING = 2;

    private static volatile CameraManager instance;

    private Context context;
    private android.hardware.camera2.CameraManager systemManager;
    private final CameraCapabilities capabilities = new CameraCapabilities();
    private final CameraParams cameraParams = new CameraParams();
    private String backCameraId;
    private String frontCameraId;
    private String cameraId;

    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder previewBuilder;
    private ImageReader imageReader;
    private Surface previewSurface;
    private SurfaceTexture previewTexture;
    private Size previewSize;

    private CameraEventListener eventListener;
    private volatile int state = STATE_IDLE;
    private volatile boolean previewStarted;
    private volatile boolean recording;
    private long lastCaptureTime;
    private int orientation;
    private int rollAngle;
    private Location location;
    private String flashMode = "FLASH_VALUE_OFF";
    private float zoom = 1.0f;
    private int exposureCompensation;
    private boolean focusLocked;
    /** Manual ISO, or 0 or less for none. */
    private int manualIso;
    /** Manual exposure time in ns, alone or with a manual ISO; 0 keeps the preview frame time. */
    private long manualExposureTime;
    /** Scene mode (CONTROL_SCENE_MODE_*), or -1 for none. */
    private int sceneMode = -1;
    /** White balance mode (CONTROL_AWB_MODE_*). */
    private int awbMode = CaptureRequest.CONTROL_AWB_MODE_AUTO;
    /** Manual focus distance in diopters, or -1 for auto focus. */
    private float focusDistance = -1;
    private android.hardware.camera2.params.MeteringRectangle[] meteringRegions;

    private CameraCallback previewCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Returns to continuous auto focus and unlocks exposure after a tap focus. */
    private final Runnable focusReset = () -> {
        focusLocked = false;
        setAutoFocus();
    };

    /** ISO steps that the manual modes offer, kept to those within the camera's range. */
    public static final String[] ISO_VALUES = {"50", "100", "200", "400", "800", "1600", "3200", "6400"};
    /** Exposure times in seconds that the manual modes offer, kept to those within the camera's range. */
    public static final String[] SHUTTER_SPEEDS = {"1/8000", "1/4000", "1/2000", "1/1000", "1/500", "1/250",
            "1/125", "1/60", "1/30", "1/15", "1/8", "1/4", "1/2", "1", "2", "4", "8", "15", "30"};

    private MediaRecorder mediaRecorder;
    private String videoPath;
    private long recordTime;
    private Callback recordCallback;

    /** Recording types passed to startRecording. */
    public static final int RECORD_VIDEO = 0;
    public static final int RECORD_TIME_LAPSE = 1;
    public static final int RECORD_PRO_VIDEO = 2;

    /** Parameters of the device's camera setup that the screens read. */
    public static class CameraParams {
        /** True when the device has both a back and a front camera to switch between. */
        public boolean supportSwitch;
    }

    public static CameraManager getInstance() {
        if (instance == null) {
            synchronized (CameraManager.class) {
                if (instance == null) {
                    instance = new CameraManager();
                }
            }
        }
        return instance;
    }

    /**
     * Finds the back and front cameras and loads their capabilities. Runs once per process; the
     * current camera is the one stored in the preferences, or the back camera.
     */
    public void init(Context ctx) {
        if (systemManager != null) {
            return;
        }
        context = ctx.getApplicationContext();
        systemManager = (android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (systemManager == null) {
            return;
        }
        try {
            for (String id : systemManager.getCameraIdList()) {
                CameraCharacteristics ch = systemManager.getCameraCharacteristics(id);
                Integer facing = ch.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    if (frontCameraId == null) {
                        frontCameraId = id;
                        capabilities.loadFrontCameraCharacteristics(ch, id);
                    }
                } else if (backCameraId == null) {
                    backCameraId = id;
                    capabilities.loadBackCameraCharacteristics(ch, id);
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
        capabilities.applyFallbacks();
        cameraParams.supportSwitch = backCameraId != null && frontCameraId != null;
        String stored = CameraPrefs.getInstance().getCameraId();
        if (stored.equals(frontCameraId) || stored.equals(backCameraId)) {
            cameraId = stored;
        } else {
            cameraId = backCameraId != null ? backCameraId : frontCameraId;
        }
    }

    public CameraCapabilities getCapabilities() {
        return capabilities;
    }

    public CameraParams getCameraParams() {
        return cameraParams;
    }

    public String getCameraId() {
        return cameraId != null ? cameraId : CameraPrefs.DEFAULT_CAMERA_ID;
    }

    public String getBackCameraId() {
        return backCameraId;
    }

    public String getFrontCameraId() {
        return frontCameraId;
    }

    public boolean isFrontCamera() {
        return cameraId != null && cameraId.equals(frontCameraId);
    }

    public boolean isCameraOpened() {
        return cameraDevice != null;
    }

    public boolean isPreviewStarted() {
        return previewStarted;
    }

    public boolean isCapturing() {
        return state == STATE_CAPTURING;
    }

    /** True while the camera is being opened or configured, when no new request can be made. */
    public boolean isBusy() {
        return state == STATE_OPENING;
    }

    public int getState() {
        return state;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Stamps are drawn on pictures only; a frame taken while recording carries none. */
    public boolean isStampSupported() {
        return cameraDevice != null && !recording;
    }

    public long getLastCaptureTime() {
        return lastCaptureTime;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setCameraEventListener(CameraEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Called by the orientation sensor with the device orientation rounded to a multiple of 90
     * and the raw angle; the first turns pictures, the second levels the horizon.
     */
    public void updateOrientation(int rounded, int raw) {
        orientation = rounded % 360;
        rollAngle = raw;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getRollAngle() {
        return rollAngle;
    }

    /** The sensor orientation of the current camera, in degrees. */
    public int getCameraOrientation() {
        CameraCharacteristics ch = characteristics();
        Integer value = ch == null ? null : ch.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return value == null ? (isFrontCamera() ? 270 : 90) : value;
    }

    public Rect getActiveArraySize() {
        return capabilities.getActiveArraySize();
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Opens the current camera if needed and shows its preview on the texture; the callback's
     * onReady runs once the preview is repeating.
     */
    public void startPreview(SurfaceTexture texture, CameraCallback callback) {
        if (systemManager == null || cameraId == null) {
            return;
        }
        previewCallback = callback;
        showPreview(texture, choosePreviewSize(), callback);
    }

    private void showPreview(SurfaceTexture texture, Size size, CameraCallback callback) {
        startThread();
        previewSize = size;
        previewTexture = texture;
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        if (previewSurface != null) {
            previewSurface.release();
        }
        previewSurface = new Surface(texture);
        if (cameraDevice != null) {
            createSession(callback);
        } else {
            openCamera(callback);
        }
    }

    /**
     * With a texture this is startPreview. Without one it only opens the current camera, for a
     * caller that gives its texture later through startPreviewTexture; onReady then runs once
     * the camera is open.
     */
    public void startCamera(SurfaceTexture texture, CameraCallback callback) {
        if (texture != null) {
            startPreview(texture, callback);
            return;
        }
        if (systemManager == null || cameraId == null) {
            return;
        }
        startThread();
        previewSurface = null;
        previewTexture = null;
        if (cameraDevice != null) {
            if (callback != null) {
                callback.onReady();
            }
        } else {
            openCamera(callback);
        }
    }

    /** Shows the preview of the current camera on the texture at the given size (panorama). */
    public void startPreviewTexture(SurfaceTexture texture, int width, int height) {
        if (systemManager == null || cameraId == null) {
            return;
        }
        showPreview(texture, new Size(width, height), null);
    }

    /** Stops the preview and leaves the camera open. */
    public void stopPreview() {
        closeSession();
        previewStarted = false;
    }

    /**
     * Switches to the other camera and shows its preview on the same texture; the listener of
     * the last startPreview hears onReady, then onReady runs on the main thread.
     */
    public void reopenCamera(final Runnable onReady) {
        String other = isFrontCamera() ? backCameraId : frontCameraId;
        if (other == null || previewTexture == null) {
            return;
        }
        final CameraCallback listener = previewCallback;
        switchCamera(other);
        showPreview(previewTexture, choosePreviewSize(), new CameraCallback() {
            @Override
            public void onReady() {
                if (listener != null) {
                    listener.onReady();
                }
                mainHandler.post(onReady);
            }

            @Override
            public void onPreviewStarted(String cameraId) {
                if (listener != null) {
                    listener.onPreviewStarted(cameraId);
                }
            }
        });
    }

    /** Horizontal (x) and vertical (y) view angles of the current camera, in radians. */
    public PointF getAngles() {
        android.util.SizeF sensor = capabilities.getPhysicalSize();
        float[] focal = capabilities.getFocalLengths();
        if (sensor == null || focal == null || focal.length == 0 || focal[0] <= 0) {
            // A typical phone camera: about 65 by 50 degrees.
            return new PointF((float) Math.toRadians(65), (float) Math.toRadians(50));
        }
        return new PointF((float) (2 * Math.atan(sensor.getWidth() / (2 * focal[0]))),
                (float) (2 * Math.atan(sensor.getHeight() / (2 * focal[0]))));
    }

    @SuppressLint("MissingPermission")
    private void openCamera(final CameraCallback callback) {
        state = STATE_OPENING;
        try {
            systemManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    if (previewSurface != null) {
                        createSession(callback);
                    } else {
                        state = STATE_IDLE;
                        if (callback != null) {
                            callback.onReady();
                        }
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    cameraDevice = null;
                    state = STATE_IDLE;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    cameraDevice = null;
                    state = STATE_IDLE;
                }
            }, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            state = STATE_IDLE;
            e.printStackTrace();
        }
    }

    private void createSession(final CameraCallback callback) {
        state = STATE_OPENING;
        try {
            closeSession();
            Size pictureSize = CameraPrefs.getInstance().getPhotoSize(cameraId, false);
            if (pictureSize == null) {
                pictureSize = previewSize;
            }
            if (imageReader != null) {
                imageReader.close();
            }
            imageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(this::onImageAvailable, cameraHandler);
            previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(previewSurface);
            List<Surface> outputs = new ArrayList<>(Arrays.asList(previewSurface, imageReader.getSurface()));
            cameraDevice.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    captureSession = session;
                    applySettings(previewBuilder);
                    repeatPreview();
                    previewStarted = true;
                    state = STATE_IDLE;
                    if (callback != null) {
                        callback.onReady();
                        // The module then applies what it keeps for this camera (flash, exposure...).
                        final String id = cameraId;
                        mainHandler.post(() -> callback.onPreviewStarted(id));
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    state = STATE_IDLE;
                }
            }, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            state = STATE_IDLE;
            e.printStackTrace();
        }
    }

    private void repeatPreview() {
        if (captureSession == null || previewBuilder == null) {
            return;
        }
        try {
            captureSession.setRepeatingRequest(previewBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
                    if (eventListener != null && faces != null && faces.length > 0) {
                        eventListener.onFacesDetected(faces);
                    }
                }
            }, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Takes one JPEG picture; its bytes and size reach the event listener's onPictureData. */
    public void takePicture() {
        if (captureSession == null || cameraDevice == null || state != STATE_IDLE) {
            return;
        }
        state = STATE_CAPTURING;
        lastCaptureTime = System.currentTimeMillis();
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            applySettings(builder);
            builder.set(CaptureRequest.JPEG_ORIENTATION, getPictureOrientation());
            if (location != null && CameraPrefs.getInstance().isGpsTagEnabled(context)) {
                builder.set(CaptureRequest.JPEG_GPS_LOCATION, location);
            }
            captureSession.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, android.hardware.camera2.CaptureFailure failure) {
                    state = STATE_IDLE;
                }
            }, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            state = STATE_IDLE;
            e.printStackTrace();
        }
    }

    private void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        byte[] data;
        int[] size = {image.getWidth(), image.getHeight()};
        try {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            data = new byte[buffer.remaining()];
            buffer.get(data);
        } finally {
            image.close();
        }
        state = STATE_IDLE;
        if (eventListener != null) {
            eventListener.onPictureData(data, size);
            eventListener.onCaptureDone();
        }
    }

    /** JPEG rotation for the device orientation; the front camera turns the other way. */
    private int getPictureOrientation() {
        int sensor = getCameraOrientation();
        return isFrontCamera() ? (sensor - orientation + 360) % 360 : (sensor + orientation) % 360;
    }

    /**
     * Stores the flash mode of the current camera; applyNow also sends it to the preview. A flash
     * mode is an auto exposure mode, so it ends a manual exposure.
     */
    public void setFlashMode(String mode, boolean applyNow) {
        flashMode = mode;
        manualIso = 0;
        manualExposureTime = 0;
        if (applyNow || previewBuilder != null) {
            applyAndRepeat();
        }
    }

    public String getFlashMode() {
        return flashMode;
    }

    /** Zoom as a ratio from 1 to the camera's maximum zoom; returns the ratio applied. */
    public float setZoom(float ratio) {
        zoom = Math.max(1.0f, Math.min(ratio, capabilities.getMaxZoom() > 1.0f ? capabilities.getMaxZoom() : 1.0f));
        applyAndRepeat();
        return zoom;
    }

    public void setExposureCompensation(int value) {
        exposureCompensation = value;
        applyAndRepeat();
    }

    public void resetExposureCompensation() {
        setExposureCompensation(0);
    }

    /** Locks or unlocks auto focus and auto exposure on the preview. */
    public void setFocusLock(boolean locked) {
        focusLocked = locked;
        applyAndRepeat();
    }

    private void applyAndRepeat() {
        if (previewBuilder != null) {
            applySettings(previewBuilder);
            repeatPreview();
        }
    }

    private void applySettings(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_MODE, sceneMode >= 0
                ? CaptureRequest.CONTROL_MODE_USE_SCENE_MODE : CaptureRequest.CONTROL_MODE_AUTO);
        if (sceneMode >= 0) {
            builder.set(CaptureRequest.CONTROL_SCENE_MODE, sceneMode);
        }
        switch (flashMode) {
            case "FLASH_VALUE_ON":
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            case "FLASH_VALUE_AUTO":
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            case "FLASH_VALUE_TORCH":
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                break;
            default:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
        }
        if (manualIso > 0 || manualExposureTime > 0) {
            // Manual exposure turns auto exposure off; without a given time the frame time of a
            // 30 fps preview is kept.
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
            if (manualIso > 0) {
                builder.set(CaptureRequest.SENSOR_SENSITIVITY, manualIso);
            }
            builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, manualExposureTime > 0 ? manualExposureTime : 33_333_333L);
        }
        builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposureCompensation);
        builder.set(CaptureRequest.CONTROL_AE_LOCK, focusLocked);
        builder.set(CaptureRequest.CONTROL_AWB_MODE, awbMode);
        if (focusDistance >= 0) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, focusDistance);
        } else {
            builder.set(CaptureRequest.CONTROL_AF_MODE, focusLocked || meteringRegions != null
                    ? CaptureRequest.CONTROL_AF_MODE_AUTO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        }
        // No regions (null) meters over the whole frame again.
        builder.set(CaptureRequest.CONTROL_AF_REGIONS, meteringRegions);
        builder.set(CaptureRequest.CONTROL_AE_REGIONS, meteringRegions);
        Rect active = getActiveArraySize();
        if (active != null && zoom > 1.0f) {
            int w = (int) (active.width() / zoom);
            int h = (int) (active.height() / zoom);
            int left = (active.width() - w) / 2;
            int top = (active.height() - h) / 2;
            builder.set(CaptureRequest.SCALER_CROP_REGION, new Rect(left, top, left + w, top + h));
        } else if (active != null) {
            builder.set(CaptureRequest.SCALER_CROP_REGION, new Rect(0, 0, active.width(), active.height()));
        }
    }

    /** Multiplies the zoom by a pinch gesture's scale factor; returns the new zoom ratio. */
    public float applyZoomScale(float scaleFactor) {
        setZoom(zoom * scaleFactor);
        return zoom;
    }

    /** Manual ISO and exposure time in ns (0 keeps the preview frame time). */
    public void setManualExposure(int iso, long exposureTime) {
        manualIso = iso;
        manualExposureTime = exposureTime;
        applyAndRepeat();
    }

    /** Back to automatic exposure. */
    public void setAutoExposure() {
        manualIso = 0;
        manualExposureTime = 0;
        applyAndRepeat();
    }

    public void setSceneMode(int mode) {
        sceneMode = mode;
        applyAndRepeat();
    }

    public void setAwbMode(int mode) {
        awbMode = mode;
        applyAndRepeat();
    }

    /** Manual focus at the distance in diopters (0 is infinity). */
    public void setFocusDistance(float distance) {
        focusDistance = distance;
        applyAndRepeat();
    }

    /** Drops a pending focus reset and the focus and exposure lock, before a new focus point. */
    public void resetFocus() {
        mainHandler.removeCallbacks(focusReset);
        focusLocked = false;
    }

    /** Goes back to continuous auto focus, with exposure unlocked, after the delay in ms. */
    public void resetFocusDelayed(int delay) {
        mainHandler.removeCallbacks(focusReset);
        mainHandler.postDelayed(focusReset, delay);
    }

    /**
     * Back to automatic exposure, white balance, scene and focus with no compensation, when a
     * manual mode is left; the pro modes apply their stored values again when they start.
     */
    public void resetProParams() {
        manualIso = 0;
        manualExposureTime = 0;
        sceneMode = -1;
        awbMode = CaptureRequest.CONTROL_AWB_MODE_AUTO;
        focusDistance = -1;
        meteringRegions = null;
        exposureCompensation = 0;
        applyAndRepeat();
    }

    /** Stores the current camera, which the next start opens. */
    public void saveParams() {
        CameraPrefs.getInstance().setCameraId(getCameraId());
    }

    /** Back to continuous auto focus over the whole frame. */
    public void setAutoFocus() {
        focusDistance = -1;
        meteringRegions = null;
        applyAndRepeat();
    }

    /**
     * Focuses and meters on the point (x, y) of a view of the given size; lock keeps focus and
     * exposure there. The event listener hears onAutoFocusComplete when focusing ends.
     */
    public void focusAt(boolean lock, float x, float y, int viewWidth, int viewHeight) {
        Rect active = getActiveArraySize();
        if (active == null || viewWidth <= 0 || viewHeight <= 0 || captureSession == null) {
            return;
        }
        // Turns the view point into sensor coordinates: the sensor is rotated against the view by
        // the sensor orientation, and the front camera is mirrored.
        float nx = x / viewWidth;
        float ny = y / viewHeight;
        if (isFrontCamera()) {
            nx = 1 - nx;
        }
        float sx;
        float sy;
        switch (getCameraOrientation()) {
            case 90:
                sx = ny;
                sy = 1 - nx;
                break;
            case 180:
                sx = 1 - nx;
                sy = 1 - ny;
                break;
            case 270:
                sx = 1 - ny;
                sy = nx;
                break;
            default:
                sx = nx;
                sy = ny;
                break;
        }
        int half = Math.min(active.width(), active.height()) / 10;
        int cx = active.left + (int) (sx * active.width());
        int cy = active.top + (int) (sy * active.height());
        Rect area = new Rect(Math.max(active.left, cx - half), Math.max(active.top, cy - half),
                Math.min(active.right, cx + half), Math.min(active.bottom, cy + half));
        meteringRegions = new android.hardware.camera2.params.MeteringRectangle[]{
                new android.hardware.camera2.params.MeteringRectangle(area, android.hardware.camera2.params.MeteringRectangle.METERING_WEIGHT_MAX)};
        focusDistance = -1;
        focusLocked = lock;
        applySettings(previewBuilder);
        try {
            previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            captureSession.capture(previewBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (eventListener != null) {
                        eventListener.onAutoFocusComplete(afState != null
                                && afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED);
                    }
                }
            }, cameraHandler);
            previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            repeatPreview();
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the preview to the aspect ratio (width / height) and, when given, the picture size,
     * then restarts the preview on the same texture.
     */
    public void setPreviewRatio(float ratio, Size pictureSize) {
        if (pictureSize != null) {
            CameraPrefs.getInstance().savePhotoSize(pictureSize.getWidth(), pictureSize.getHeight(), getCameraId(), true);
        }
        List sizes = capabilities.getPreviewSizes();
        if (sizes != null) {
            for (Object o : sizes) {
                Size s = (Size) o;
                if (Math.abs((float) s.getWidth() / s.getHeight() - ratio) < 0.01f) {
                    previewSize = s;
                    break;
                }
            }
        }
        if (previewTexture != null) {
            previewTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        }
        if (cameraDevice != null && previewSurface != null && !recording) {
            createSession(null);
        }
    }

    /**
     * Starts recording the preview to DCIM/Camera (or the chosen folder) as VID_*.mp4. A
     * time-lapse records no sound and captures frames at the stored interval. The callback runs
     * when the recording has stopped.
     */
    public void startRecording(int type, Callback callback) {
        if (cameraDevice == null || previewSurface == null || recording) {
            return;
        }
        recordCallback = callback;
        recordTime = System.currentTimeMillis();
        File folder = new File(CameraPrefs.getInstance().getStoragePath());
        folder.mkdirs();
        videoPath = new File(folder, FileNameFormatter.formatName(FileNameFormatter.videoNameFormat, recordTime) + ".mp4").getAbsolutePath();
        Size size = CameraPrefs.getInstance().getVideoSize(getCameraId());
        if (size == null) {
            size = previewSize;
        }
        mediaRecorder = new MediaRecorder();
        try {
            if (type != RECORD_TIME_LAPSE) {
                mediaRecorder.setAudioSource(CameraPrefs.getInstance().getRecorderAudioSource());
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setVideoEncodingBitRate(CameraUtils.estimateBitrate(30, size.getWidth(), size.getHeight()));
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoSize(size.getWidth(), size.getHeight());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (type == RECORD_TIME_LAPSE) {
                mediaRecorder.setCaptureRate(1000.0 / CameraPrefs.getInstance().getTimeLapseFrameInterval());
            } else {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            mediaRecorder.setOrientationHint(getPictureOrientation());
            if (location != null && CameraPrefs.getInstance().isGpsTagEnabled(context)) {
                mediaRecorder.setLocation((float) location.getLatitude(), (float) location.getLongitude());
            }
            mediaRecorder.prepare();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            return;
        }
        recording = true;
        closeSession();
        try {
            previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            previewBuilder.addTarget(previewSurface);
            previewBuilder.addTarget(mediaRecorder.getSurface());
            List<Surface> outputs = Arrays.asList(previewSurface, mediaRecorder.getSurface());
            cameraDevice.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    captureSession = session;
                    applySettings(previewBuilder);
                    repeatPreview();
                    if (mediaRecorder != null) {
                        mediaRecorder.start();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    recording = false;
                    releaseRecorder();
                }
            }, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
            recording = false;
            releaseRecorder();
        }
    }

    /**
     * Stops the recording, hands the file to the event listener (which reads getVideoPath), runs
     * the start callback and goes back to the plain preview.
     */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        boolean saved = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after the start leaves no valid file.
            saved = false;
            new File(videoPath).delete();
        }
        releaseRecorder();
        if (eventListener != null && saved) {
            Size size = CameraPrefs.getInstance().getVideoSize(getCameraId());
            eventListener.onPictureData(null, size == null ? null : new int[]{size.getWidth(), size.getHeight()});
        }
        if (recordCallback != null) {
            recordCallback.onComplete();
            recordCallback = null;
        }
        if (cameraDevice != null) {
            createSession(null);
        }
    }

    public void pauseRecording() {
        if (recording && mediaRecorder != null) {
            mediaRecorder.pause();
        }
    }

    public void resumeRecording() {
        if (recording && mediaRecorder != null) {
            mediaRecorder.resume();
        }
    }

    /** Path of the last recording, or null before the first. */
    public String getVideoPath() {
        return videoPath;
    }

    /** Time the last recording started, in ms since the epoch. */
    public long getRecordTime() {
        return recordTime;
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /** Switches to the given camera id, stores it, and closes the open one for the next preview. */
    public void switchCamera(String id) {
        if (id == null || id.equals(cameraId)) {
            return;
        }
        closeCamera();
        cameraId = id;
        CameraPrefs.getInstance().setCameraId(id);
    }

    public void closeCamera() {
        stopRecording();
        closeSession();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        previewStarted = false;
        state = STATE_IDLE;
    }

    private void closeSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /** Closes the camera and stops its thread, when the camera screen goes away. */
    public void release() {
        closeCamera();
        if (cameraThread != null) {
            cameraThread.quitSafely();
            cameraThread = null;
            cameraHandler = null;
        }
    }

    private void startThread() {
        if (cameraThread == null) {
            cameraThread = new HandlerThread("CameraThread");
            cameraThread.start();
            cameraHandler = new Handler(cameraThread.getLooper());
        }
    }

    private CameraCharacteristics characteristics() {
        if (systemManager == null || cameraId == null) {
            return null;
        }
        try {
            return systemManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException | RuntimeException e) {
            return null;
        }
    }

    /** The first preview size of the current camera that matches the stored picture ratio. */
    private Size choosePreviewSize() {
        List sizes = capabilities.getPreviewSizes();
        Size picture = CameraPrefs.getInstance().getPhotoSize(getCameraId(), false);
        if (sizes != null) {
            for (Object o : sizes) {
                Size s = (Size) o;
                if (picture == null || (long) s.getWidth() * picture.getHeight() == (long) s.getHeight() * picture.getWidth()) {
                    return s;
                }
            }
            if (!sizes.isEmpty()) {
                return (Size) sizes.get(0);
            }
        }
        return CameraUtils.size1440x1080;
    }
}
