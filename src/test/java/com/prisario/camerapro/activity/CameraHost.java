package com.prisario.camerapro.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.exifinterface.media.ExifInterface;

import com.mirezo.library.AppContextHolder;
import com.prisario.camerapro.views.PhotoCameraView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.camera.FileNameFormatter;
import app.camera.LocationHelper;
import app.camera.info.CameraManager;
import appinit.ScreenSizeHelper;

/**
 * Plays the device's part for the camera screen: a back and a front camera in the system camera
 * service, and the GL thread that Robolectric never starts, which creates the preview surface and
 * draws its frames. The camera itself is the app's own CameraManager on Robolectric's camera2.
 */
public final class CameraHost {

    private CameraHost() {
    }

    /** A device with both cameras, granted permissions and fresh settings, gallery and camera. */
    static void device() throws Exception {
        new CameraActivityTest().device();
        Context app = RuntimeEnvironment.getApplication();
        android.hardware.camera2.CameraManager system =
                (android.hardware.camera2.CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        Shadows.shadowOf(system).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK));
        Shadows.shadowOf(system).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT));
        // Both cameras record 1080p, 720p and 480p, also as time-lapse.
        int[][] qualities = {{CamcorderProfile.QUALITY_1080P, 1920, 1080}, {CamcorderProfile.QUALITY_720P, 1280, 720},
                {CamcorderProfile.QUALITY_480P, 720, 480}};
        for (int id = 0; id < 2; id++) {
            for (int[] q : qualities) {
                for (int quality : new int[]{q[0], q[0] + CamcorderProfile.QUALITY_TIME_LAPSE_LOW}) {
                    ShadowCamcorderProfile.addProfile(id, quality, ShadowCamcorderProfile.createProfile(30, quality,
                            MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, q[1] * q[2] * 8, 30,
                            q[1], q[2], MediaRecorder.AudioEncoder.AAC, 96000, 48000, 1));
                }
            }
        }
        newProcess();
        // A new process names its first picture of a second without a counter.
        Field lastBaseName = FileNameFormatter.class.getDeclaredField("lastBaseName");
        lastBaseName.setAccessible(true);
        lastBaseName.set(null, "");
        captures.clear();
        pictures.clear();
        preview = null;
        previewCamera = null;
    }

    /** As in a new process, the next screen sets the camera and the location up again. */
    static void newProcess() throws Exception {
        Field instance = CameraManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        CameraManager last = (CameraManager) instance.get(null);
        if (last != null) {
            last.release();
        }
        instance.set(null, null);
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
        AppContextHolder.getInstance().setInitialized(false);
    }

    private static CameraCharacteristics camera(int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        Shadows.shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        Shadows.shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION,
                facing == CameraCharacteristics.LENS_FACING_FRONT ? 270 : 90);
        // A flash LED on the back only; the front camera lights the screen instead.
        Shadows.shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE,
                facing == CameraCharacteristics.LENS_FACING_BACK);
        // A 3 MP back camera with auto focus and 8x digital zoom, a 2 MP fixed-focus front one
        // with 4x; both give JPEGs in 4:3, 1:1, 16:9 and the 20:9 of a tall screen, and the usual
        // preview/video sizes, and shift exposure by -2..+2 EV in sixths.
        boolean front = facing == CameraCharacteristics.LENS_FACING_FRONT;
        int width = front ? 1600 : 2048;
        int height = front ? 1200 : 1536;
        int jpeg = 0x21; // HAL_PIXEL_FORMAT_BLOB, which the map reports as ImageFormat.JPEG
        Shadows.shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder()
                        .addOutputSize(jpeg, new Size(width, height))
                        .addOutputSize(jpeg, new Size(height, height))
                        .addOutputSize(jpeg, new Size(width, width * 9 / 16))
                        .addOutputSize(jpeg, new Size(width, width * 9 / 20))
                        .addOutputSize(jpeg, new Size(1440, 1080))
                        .addOutputSize(new Size(1920, 1080))
                        .addOutputSize(new Size(1440, 1080))
                        .addOutputSize(new Size(1280, 720))
                        .addOutputSize(new Size(1080, 1080))
                        .addOutputSize(new Size(640, 480))
                        .build());
        Shadows.shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE,
                new Rect(0, 0, width, height));
        Shadows.shadowOf(characteristics).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM,
                front ? 4f : 8f);
        Shadows.shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE,
                new Range<>(-12, 12));
        Shadows.shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP,
                new Rational(1, 6));
        Shadows.shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, front
                ? new int[]{CameraCharacteristics.CONTROL_AF_MODE_OFF}
                : new int[]{CameraCharacteristics.CONTROL_AF_MODE_OFF, CameraCharacteristics.CONTROL_AF_MODE_AUTO,
                CameraCharacteristics.CONTROL_AF_MODE_MACRO, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO,
                CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
        // Manual exposure from ISO 50 to 3200 and 1/8000 s to 1 s, the usual white balance
        // presets and a handful of scenes.
        Shadows.shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE,
                new Range<>(50, 3200));
        Shadows.shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE,
                new Range<>(125_000L, 1_000_000_000L));
        Shadows.shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[]{
                CameraCharacteristics.CONTROL_AWB_MODE_AUTO, CameraCharacteristics.CONTROL_AWB_MODE_INCANDESCENT,
                CameraCharacteristics.CONTROL_AWB_MODE_FLUORESCENT, CameraCharacteristics.CONTROL_AWB_MODE_DAYLIGHT,
                CameraCharacteristics.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT});
        Shadows.shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES, new int[]{
                CameraCharacteristics.CONTROL_SCENE_MODE_ACTION, CameraCharacteristics.CONTROL_SCENE_MODE_PORTRAIT,
                CameraCharacteristics.CONTROL_SCENE_MODE_LANDSCAPE, CameraCharacteristics.CONTROL_SCENE_MODE_NIGHT,
                CameraCharacteristics.CONTROL_SCENE_MODE_SPORTS});
        return characteristics;
    }

    /**
     * A phone held on its side shows a screen whose manifest entry asks for portrait upright: the
     * system turns the display before the screen's process comes up and measures it.
     */
    static void upright(Class<?> screen) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0)
                .screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            RuntimeEnvironment.setQualifiers("+port");
            ScreenSizeHelper.updateScreenSize(app);
        }
    }

    /** Starts the camera screen and brings its preview up on a new surface. */
    static CameraActivity start() throws Exception {
        upright(CameraActivity.class);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A finger on the screen puts the window in touch mode, so a control that goes away hands
        // no focus to the mode strip (which would scroll it to another mode).
        Object root = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "ensureTouchModeLocally", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        PhotoCameraView view = activity.getCameraView();
        // The panorama mode previews on a TextureView instead.
        if (view != null) {
            view.onSurfaceCreated(null, null);
            view.onSurfaceChanged(null, 1080, 1440);
        }
        run(activity, 1000);
        return activity;
    }

    /** Lets ms of screen time pass, with the camera thread answering and the GL thread drawing. */
    static void run(CameraActivity activity, long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            PhotoCameraView view = activity.getCameraView();
            if (view != null) {
                view.onDrawFrame(null);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Asserts that the user sees the control after the screen's layout pass: it has a size, lies
     * inside its window and no later view that takes touches lies over its middle.
     */
    public static void shows(View control) {
        String name = control.getId() == View.NO_ID ? control.toString() : control.getResources().getResourceEntryName(control.getId());
        View root = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // A dialog's root may itself lie off the window's origin.
        int[] base = new int[2];
        root.getLocationInWindow(base);
        Assert.assertTrue(name + " is hidden", control.isShown());
        Assert.assertTrue(name + " has no size", control.getWidth() > 0 && control.getHeight() > 0);
        Assert.assertTrue(name + " is off the window at " + at[0] + "," + at[1], at[0] >= base[0] && at[1] >= base[1]
                && at[0] + control.getWidth() <= base[0] + root.getWidth() && at[1] + control.getHeight() <= base[1] + root.getHeight());
        View top = touched(root, control, at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f);
        Assert.assertSame(name + " is under " + top, control, top);
    }

    /** A finger's tap on the middle of the control, through its window, once it shows. */
    public static void tap(View control) {
        shows(control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        int[] base = new int[2];
        control.getRootView().getLocationInWindow(base);
        float x = at[0] - base[0] + control.getWidth() / 2f;
        float y = at[1] - base[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The topmost view at (x, y) of the window that takes a touch there, or the control itself. */
    private static View touched(View view, View control, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view == control) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = touched(((ViewGroup) view).getChildAt(i), control, x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /** The single captures the camera got, in order (stills and focus triggers). */
    static final List<CaptureRequest> captures = new CopyOnWriteArrayList<>();
    /** The last repeating request, the preview as it runs now, and the id of its camera. */
    static volatile CaptureRequest preview;
    static volatile String previewCamera;
    /** The JPEG last delivered to each reader, which the reader's next image carries. */
    private static final Map<ImageReader, byte[]> pictures = new ConcurrentHashMap<>();

    /**
     * The camera's capture session: it keeps the requests it gets, answers a focus trigger with
     * the lens focused, and a capture aimed at an ImageReader hands that reader one JPEG of its
     * size, with the orientation and location the request asks for in its EXIF, as the camera's
     * JPEG encoder does. Register it with Picture
     * through {@code @Config(shadows = {CameraHost.Session.class, CameraHost.Picture.class})}.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {

        @RealObject
        private CameraCaptureSession session;

        @Override
        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                                          Handler handler) {
            preview = request;
            previewCamera = session.getDevice().getId();
            return 1;
        }

        @Override
        @Implementation
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                              Handler handler) {
            captures.add(request);
            Collection<Surface> targets = ReflectionHelpers.callInstanceMethod(request, "getTargets");
            for (Surface surface : targets) {
                if (surface.getClass().getEnclosingClass() == ShadowImageReader.class) {
                    ShadowImageReader owner = ReflectionHelpers.getField(surface, "this$0");
                    ImageReader reader = ReflectionHelpers.getField(owner, "imageReader");
                    pictures.put(reader, jpeg(reader.getWidth(), reader.getHeight(), request));
                    // Posting the surface tells the reader's listener, on its handler, that an
                    // image is there.
                    surface.unlockCanvasAndPost(surface.lockCanvas(null));
                }
            }
            // A focus trigger ends with the lens focused and locked.
            Integer trigger = request.get(CaptureRequest.CONTROL_AF_TRIGGER);
            if (callback != null && trigger != null && trigger == CaptureRequest.CONTROL_AF_TRIGGER_START) {
                TotalCaptureResult result = TotalCaptureResultBuilder.newBuilder()
                        .set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED).build();
                handler.post(() -> callback.onCaptureCompleted(session, request, result));
            }
            return 1;
        }
    }

    /** An image of a reader: its one plane holds the JPEG the camera delivered. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class Picture extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Image image;
        private ByteBuffer data;

        @Implementation
        protected Image.Plane[] getPlanes() {
            if (data == null) {
                ImageReader reader = ReflectionHelpers.callInstanceMethod(image, "getReader");
                data = ByteBuffer.wrap(pictures.get(reader));
            }
            final ByteBuffer buffer = data;
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
        }
    }

    /**
     * The device's video recorder: it keeps the last one made, follows pause and resume, and on
     * stop leaves the file it recorded to (an MP4 header only: the host encodes no frames).
     * Register it with {@code @Config(shadows = CameraHost.Recorder.class)}.
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        static volatile Recorder last;
        volatile boolean paused;
        /** Frames a second a time-lapse captures; 0 for a plain recording. */
        volatile double captureRate;

        @Implementation
        protected void setCaptureRate(double fps) {
            captureRate = fps;
        }

        @Override
        @Implementation
        protected void setOutputFile(String path) {
            super.setOutputFile(path);
            last = this;
        }

        @Implementation
        protected void pause() {
            paused = true;
        }

        @Implementation
        protected void resume() {
            paused = false;
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(),
                        new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A grey JPEG of the size, with the request's JPEG_ORIENTATION and JPEG_GPS_LOCATION as EXIF. */
    private static byte[] jpeg(int width, int height, CaptureRequest request) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            File file = File.createTempFile("still", ".jpg");
            Files.write(file.toPath(), out.toByteArray());
            ExifInterface exif = new ExifInterface(file.getPath());
            Integer rotation = request.get(CaptureRequest.JPEG_ORIENTATION);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exif.rotate(rotation == null ? 0 : rotation);
            Location location = request.get(CaptureRequest.JPEG_GPS_LOCATION);
            if (location != null) {
                exif.setGpsInfo(location);
            }
            exif.saveAttributes();
            byte[] data = Files.readAllBytes(file.toPath());
            file.delete();
            return data;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
