package com.prisario.camerapro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.camera.CameraPrefs;
import app.camera.info.CameraManager;
import storage.SdcardStorage;
import photo.hd.video.beauty.camera.R;

/**
 * The photo screen's camera controls on a 1080x2400 phone: switching between the back and front
 * cameras, tap focus, the AE/AF lock, exposure and zoom, and the aspect ratio popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi", shadows = {CameraHost.Session.class, CameraHost.Picture.class})
public class CameraControlsTest {

    @Before
    public void device() throws Exception {
        CameraHost.device();
    }

    @Test
    public void switchButtonAndVerticalSwipeTurnBetweenTheCameras() throws Exception {
        CameraActivity activity = CameraHost.start();
        assertEquals("0", CameraHost.previewCamera);

        ImageView switchButton = activity.findViewById(R.id.switch_camera_btn);
        assertNotNull(switchButton.getDrawable());
        CameraHost.tap(switchButton);
        waitFor(activity, () -> "1".equals(CameraHost.previewCamera));
        assertTrue(CameraManager.getInstance().isFrontCamera());
        // The next start opens the camera the preferences hold.
        assertEquals("1", CameraPrefs.getInstance().getCameraId());

        View overlay = activity.findViewById(R.id.gesture_view);
        CameraHost.run(activity, 1000);
        swipeDown(activity, overlay);
        waitFor(activity, () -> "0".equals(CameraHost.previewCamera));
        assertEquals("0", CameraPrefs.getInstance().getCameraId());
    }

    @Test
    public void tapFocusesThereLongPressLocksAndExposureAndZoomReachTheCamera() throws Exception {
        CameraActivity activity = CameraHost.start();
        View overlay = activity.findViewById(R.id.gesture_view);
        assertEquals(1080, overlay.getWidth());
        assertEquals(1440, overlay.getHeight());

        // A tap a quarter across, half down: the back sensor is turned 90 degrees, so that is
        // three quarters down and half across its 2048x1536 array, metered over a 306 px square.
        touch(activity, overlay, MotionEvent.ACTION_DOWN, 270, 720);
        touch(activity, overlay, MotionEvent.ACTION_UP, 270, 720);
        CaptureRequest trigger = CameraHost.captures.get(CameraHost.captures.size() - 1);
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_START, (int) trigger.get(CaptureRequest.CONTROL_AF_TRIGGER));
        MeteringRectangle[] regions = CameraHost.preview.get(CaptureRequest.CONTROL_AF_REGIONS);
        assertEquals(new Rect(871, 999, 1177, 1305), regions[0].getRect());
        assertEquals(regions[0], CameraHost.preview.get(CaptureRequest.CONTROL_AE_REGIONS)[0]);
        assertEquals(CaptureRequest.CONTROL_AF_MODE_AUTO, (int) CameraHost.preview.get(CaptureRequest.CONTROL_AF_MODE));
        // Once focused, a tap leaves exposure free.
        waitFor(activity, () -> !CameraHost.preview.get(CaptureRequest.CONTROL_AE_LOCK));

        // The exposure bar shows beside the focus point; dragged to its end it asks for +2 EV.
        View exposure = activity.findViewById(R.id.exposure_seek_bar);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exposure_seek_bar_wrap).getVisibility());
        CameraHost.run(activity, 100);
        drag(activity, exposure, exposure.getWidth() / 2, exposure.getWidth());
        assertEquals(12, (int) CameraHost.preview.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));

        // Four seconds on, focus goes back to continuous over the whole frame.
        CameraHost.run(activity, 4500);
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                (int) CameraHost.preview.get(CaptureRequest.CONTROL_AF_MODE));
        assertNull(CameraHost.preview.get(CaptureRequest.CONTROL_AF_REGIONS));

        // A long press locks focus and exposure there, and they stay locked.
        touch(activity, overlay, MotionEvent.ACTION_DOWN, 540, 720);
        CameraHost.run(activity, 1000);
        touch(activity, overlay, MotionEvent.ACTION_UP, 540, 720);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ae_af_lock_text).getVisibility());
        CameraHost.run(activity, 6000);
        assertTrue(CameraHost.preview.get(CaptureRequest.CONTROL_AE_LOCK));
        assertEquals(CaptureRequest.CONTROL_AF_MODE_AUTO, (int) CameraHost.preview.get(CaptureRequest.CONTROL_AF_MODE));

        // Pinching two fingers apart to twice their distance zooms 2x: the centre half of the array.
        pinch(activity, overlay, 150, true);
        assertEquals(new Rect(512, 384, 1536, 1152), CameraHost.preview.get(CaptureRequest.SCALER_CROP_REGION));
        assertEquals("2.0x", ((TextView) activity.findViewById(R.id.zoom_text_view)).getText().toString());

        // The zoom bar dragged back to its start is 1x again: the whole array.
        View zoomBar = activity.findViewById(R.id.zoom_seekbar);
        drag(activity, zoomBar, zoomBar.getWidth() / 7f, 0);
        assertEquals(new Rect(0, 0, 2048, 1536), CameraHost.preview.get(CaptureRequest.SCALER_CROP_REGION));
    }

    @Test
    public void ratioPopupSetsThePictureAndPreviewShapeAndEachCameraKeepsItsOwn() throws Exception {
        CameraActivity activity = CameraHost.start();
        View preview = activity.findViewById(R.id.preview_layout);
        assertEquals(1440, preview.getLayoutParams().height);

        chooseRatio(activity, R.id.rate_16_9);
        assertEquals(new Size(2048, 1152), CameraPrefs.getInstance().getPhotoSize("0", false));
        assertEquals(1920, preview.getLayoutParams().height);
        assertEquals(16f / 9, ratio(CameraManager.getInstance().getPreviewSize()), 0.01);

        chooseRatio(activity, R.id.rate_1_1);
        assertEquals(new Size(1536, 1536), CameraPrefs.getInstance().getPhotoSize("0", false));
        assertEquals(1080, preview.getLayoutParams().height);

        chooseRatio(activity, R.id.full_rate);
        assertEquals(new Size(2048, 921), CameraPrefs.getInstance().getPhotoSize("0", false));
        assertEquals(2400, preview.getLayoutParams().height);

        chooseRatio(activity, R.id.rate_16_9);
        // The front camera has its own shape; back on the back camera, 16:9 is still chosen.
        activity.findViewById(R.id.switch_camera_btn).performClick();
        waitFor(activity, () -> "1".equals(CameraHost.previewCamera));
        CameraHost.run(activity, 1000);
        assertEquals(1440, preview.getLayoutParams().height);
        activity.findViewById(R.id.switch_camera_btn).performClick();
        waitFor(activity, () -> "0".equals(CameraHost.previewCamera));
        CameraHost.run(activity, 1000);
        assertEquals(new Size(2048, 1152), CameraPrefs.getInstance().getPhotoSize("0", false));
        assertEquals(1920, preview.getLayoutParams().height);

        // The picture the camera then takes has that shape.
        activity.findViewById(R.id.shutter_btn).performClick();
        File folder = new File(SdcardStorage.getStorageRoot());
        waitFor(activity, () -> folder.listFiles((dir, name) -> name.endsWith(".jpg")) != null
                && folder.listFiles((dir, name) -> name.endsWith(".jpg")).length == 1);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(folder.listFiles((dir, name) -> name.endsWith(".jpg"))[0].getPath(), bounds);
        assertEquals(new Size(2048, 1152), new Size(bounds.outWidth, bounds.outHeight));
    }

    private static float ratio(Size size) {
        return (float) size.getWidth() / size.getHeight();
    }

    /** Opens the ratio popup from the top bar and picks one ratio. */
    private static void chooseRatio(CameraActivity activity, int id) throws Exception {
        activity.findViewById(R.id.top_bar_resolution).performClick();
        CameraHost.run(activity, 100);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        CameraHost.tap(popup.getContentView().findViewById(id));
        CameraHost.run(activity, 1000);
    }

    /** Lets screen time pass until the condition holds: at most a minute of it, or 30 s of real time. */
    private static void waitFor(CameraActivity activity, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            CameraHost.run(activity, 50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static long downTime;

    /** One finger on the view at (x, y) of its own coordinates, through the screen's window. */
    private static void touch(CameraActivity activity, View view, int action, float x, float y) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, at[0] + x, at[1] + y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        CameraHost.run(activity, 50);
    }

    /** A fast downward swipe over the middle of the view. */
    private static void swipeDown(CameraActivity activity, View view) throws Exception {
        float x = view.getWidth() / 2f;
        touch(activity, view, MotionEvent.ACTION_DOWN, x, 300);
        touch(activity, view, MotionEvent.ACTION_MOVE, x, 600);
        touch(activity, view, MotionEvent.ACTION_MOVE, x, 900);
        touch(activity, view, MotionEvent.ACTION_UP, x, 900);
    }

    /** A finger drag along a seek bar, straight to the view's own x coordinate. */
    private static void drag(CameraActivity activity, View bar, float from, float to) throws Exception {
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {from, (from + to) / 2, to, to};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), actions[i], xs[i], y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
            CameraHost.run(activity, 50);
        }
    }

    /**
     * Two fingers around the view's centre, half apart each side: they part a little, which
     * starts the pinch, then spread to twice that distance, and lift unless told to stay.
     */
    static void pinch(CameraActivity activity, View view, float half, boolean lift) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float cx = at[0] + view.getWidth() / 2f;
        float cy = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        dispatch(activity, down, MotionEvent.ACTION_DOWN, cy, cx - half + 5);
        dispatch(activity, down, MotionEvent.ACTION_POINTER_DOWN | second, cy, cx - half + 5, cx + half - 5);
        for (int i = 0; i <= 4; i++) {
            float d = half + half * i / 4;
            dispatch(activity, down, MotionEvent.ACTION_MOVE, cy, cx - d, cx + d);
        }
        if (!lift) {
            return;
        }
        dispatch(activity, down, MotionEvent.ACTION_POINTER_UP | second, cy, cx - 2 * half, cx + 2 * half);
        dispatch(activity, down, MotionEvent.ACTION_UP, cy, cx - 2 * half);
    }

    private static void dispatch(CameraActivity activity, long down, int action, float y, float... xs) throws Exception {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        CameraHost.run(activity, 50);
    }
}
