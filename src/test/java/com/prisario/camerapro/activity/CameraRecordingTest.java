/*
 * Robolectric tests that drive each recording mode of the camera screen through its own controls
 * and check what results: the recorder's settings, the capture requests, the on-screen timer and
 * the saved file with its gallery entry. Every test picks its mode through the preferences, and
 * start() waits for the preview. The helpers then tap views, let screen time pass and poll with
 * until(), because recorders and savers finish on other threads. CameraHost.Recorder.last is
 * static and shared across tests, so device() clears it before each one; SweptTexture.turned is
 * reset by the panorama test itself.
 */
package com.prisario.camerapro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camerapro.module.pano.PagerItem;
import com.prisario.camerapro.views.PhotoCameraView;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.camera.CameraPrefs;
import app.camera.info.CameraManager;
import app.filter.FilterManager;
import filter.ImageFilter;
import app.gallery.sync.DBManager;
import photo.hd.video.beauty.camera.R;
import storage.SdcardStorage;

/**
 * The recording modes from their controls: video with its resolution, torch, pause and snapshot,
 * pro video, time-lapse, short video and the panorama sweep.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraHost.Session.class, CameraHost.Picture.class, CameraHost.Recorder.class})
public class CameraRecordingTest {

    @Before
    public void device() throws Exception {
        // The device is prepared first, then the audio permission is granted, since the video
        // modes record sound and the time-lapse test checks that it has none.
        CameraHost.device();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // record() waits for this field to become non-null, so a recorder left over from an
        // earlier test would satisfy that wait too early.
        CameraHost.Recorder.last = null;
    }

    /** Starts the camera screen in the mode. */
    private static CameraActivity start(String mode) throws Exception {
        // The mode must be stored before the activity starts, because the activity reads it to
        // choose its opening module; the next assertion checks that it did.
        CameraPrefs.getInstance().setModuleName(mode);
        CameraActivity activity = CameraHost.start();
        assertEquals(mode, activity.getCurrentModule().getModeName());
        until(activity, () -> CameraManager.getInstance().isPreviewStarted());
        // After the preview reports started, another 500 ms lets the mode's controls settle before
        // a test touches them.
        CameraHost.run(activity, 500);
        return activity;
    }

    /** A finger taps the middle of the preview, through the screen's window. */
    private static void touchPreview(CameraActivity activity) throws Exception {
        View preview = activity.findViewById(R.id.gesture_view);
        int[] at = new int[2];
        // MotionEvents sent to the activity are read in window coordinates, so the view's window
        // position is added to half its size to hit its centre.
        preview.getLocationInWindow(at);
        float x = at[0] + preview.getWidth() / 2f;
        float y = at[1] + preview.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 40 ms apart, make a tap rather than a drag or a long
        // press.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        CameraHost.run(activity, 300);
    }

    /** A tap on the middle of the preview; the camera focuses there. */
    private static void focus(CameraActivity activity) throws Exception {
        touchPreview(activity);
        // The last recorded capture request must be the focus trigger; an empty list would throw
        // here, so a tap that sent no request fails the test.
        CaptureRequest trigger = CameraHost.captures.get(CameraHost.captures.size() - 1);
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_START, (int) trigger.get(CaptureRequest.CONTROL_AF_TRIGGER));
    }

    /** Presses the shutter and waits until the recorder runs; returns it. */
    private static CameraHost.Recorder record(CameraActivity activity) throws Exception {
        activity.findViewById(R.id.shutter_btn).performClick();
        // Both parts are needed: a recorder can exist before it reaches the recording state, and
        // the wait must not return while it is only prepared.
        until(activity, () -> CameraHost.Recorder.last != null
                && CameraHost.Recorder.last.getState() == ShadowMediaRecorder.STATE_RECORDING);
        return CameraHost.Recorder.last;
    }

    /** Lets screen time pass until ms after the time since. */
    private static void runTo(CameraActivity activity, long since, long ms) throws Exception {
        // The target is absolute, so time already spent since the start counts. For example since
        // 1000, ms 2500 and now 3200 lets 300 ms pass; a target already passed lets no time pass
        // instead of a negative amount.
        CameraHost.run(activity, Math.max(0, since + ms - SystemClock.elapsedRealtime()));
    }

    /**
     * Lets screen time pass until the condition holds, for at most 60 s of it; the recorders and
     * savers run on other threads, which get 40 ms of each 100.
     */
    private static void until(CameraActivity activity, BooleanSupplier condition) throws Exception {
        // The condition is checked before each step, so a condition that already holds costs no
        // time. At most 600 steps of 100 ms are allowed, which gives the 60 s limit.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 600);
            CameraHost.run(activity, 100);
            // Screen time alone does not move the worker threads, so each step also gives up 40 ms
            // of real time.
            Thread.sleep(40);
        }
    }

    /** The files in the camera folder with the ending, by name. */
    private static List<File> files(String ending) {
        List<File> found = new ArrayList<>();
        // listFiles returns null when the folder is missing; that case yields an empty list, which
        // the tests treat as nothing saved yet.
        File[] all = new File(SdcardStorage.getStorageRoot()).listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.getName().endsWith(ending)) {
                    found.add(file);
                }
            }
        }
        // listFiles gives no order, so sorting by name makes get(0) the same file on every run.
        found.sort((a, b) -> a.getName().compareTo(b.getName()));
        return found;
    }

    // Waits until a popup is both created and showing, then returns it.
    private static PopupWindow popup(CameraActivity activity) throws Exception {
        // A one-element array lets the lambda store the popup it found, since captured locals must
        // stay effectively final.
        PopupWindow[] popup = new PopupWindow[1];
        until(activity, () -> (popup[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow()) != null && popup[0].isShowing());
        return popup[0];
    }

    // Reads the text of a TextView by id, as a String for comparison.
    private static String text(CameraActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Picks 720p from the resolution popup, turns the torch on, and checks the recorder, the pause
    // handling of the timer, a snapshot taken while recording, and the saved duration.
    @Test
    public void videoRecordsAtTheChosenSizeWithTorchPauseAndSnapshot() throws Exception {
        CameraActivity activity = start("VIDEO");
        CameraManager camera = CameraManager.getInstance();
        focus(activity);

        activity.findViewById(R.id.top_bar_resolution).performClick();
        View sizes = popup(activity).getContentView();
        // 100 ms gives the popup time to lay out before its rows are checked and tapped.
        CameraHost.run(activity, 100);
        CameraHost.shows(sizes.findViewById(R.id.resolution_1080p));
        CameraHost.tap(sizes.findViewById(R.id.resolution_720p));
        assertEquals(new Size(1280, 720), CameraPrefs.getInstance().getVideoSize("0"));
        activity.findViewById(R.id.top_bar_torch).performClick();
        assertEquals("FLASH_VALUE_TORCH", CameraPrefs.getInstance().getTorchState("0"));
        // The preview request is only checked after a second, leaving time for the torch choice to
        // reach the capture request.
        CameraHost.run(activity, 1000);
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) CameraHost.preview.get(CaptureRequest.FLASH_MODE));

        // The start time is taken before the shutter press, so the measured length covers the
        // whole recording path.
        long started = SystemClock.elapsedRealtime();
        CameraHost.Recorder recorder = record(activity);
        String path = camera.getVideoPath();
        assertTrue(path, new File(path).getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
        // The file must sit directly in the camera folder: the path is rebuilt from that folder
        // and the file name, and the two must match.
        assertEquals(new File(SdcardStorage.getStorageRoot(), new File(path).getName()).getPath(), path);
        assertEquals(path, recorder.getOutputPath());
        assertEquals(1280, recorder.getVideoWidth());
        assertEquals(720, recorder.getVideoHeight());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        // the torch stays on in the recording's request
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) CameraHost.preview.get(CaptureRequest.FLASH_MODE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_bar_recording).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.top_bar).getVisibility());

        // After 2.5 s the timer shows whole seconds only, so it reads 00:02.
        runTo(activity, started, 2500);
        assertEquals("00:02", text(activity, R.id.recording_time_view));
        View pause = activity.findViewById(R.id.video_resume_pause_btn);
        pause.performClick();
        assertTrue(recorder.paused);
        // Three seconds of pause must not move the timer; after resuming for one more second, 2.5
        // + 1 = 3.5 s shows as 00:03.
        CameraHost.run(activity, 3000);
        assertEquals("00:02", text(activity, R.id.recording_time_view));
        pause.performClick();
        assertFalse(recorder.paused);
        CameraHost.run(activity, 1000);
        assertEquals("00:03", text(activity, R.id.recording_time_view));

        // a snapshot while recording is a picture of its own; its button lies beside the stop button
        CameraHost.tap(activity.findViewById(R.id.shoot_btn));
        // The snapshot is saved on another thread, so the test waits for exactly one picture in
        // the folder.
        until(activity, () -> files(".jpg").size() == 1);
        assertTrue(files(".jpg").get(0).getName().startsWith("IMG_"));

        // A short wait after the snapshot comes before the stop tap.
        CameraHost.run(activity, 600);
        CameraHost.tap(activity.findViewById(R.id.shutter_btn));
        // This counts wall screen time including the pause; the saved duration is expected to be
        // this minus the 3 paused seconds, within 300 ms.
        long recorded = SystemClock.elapsedRealtime() - started;
        // The gallery entry appears only after the file is finished, so it marks the end of
        // saving.
        until(activity, () -> DBManager.getInstance().findImageByPath(path) != null);
        assertFalse(camera.isRecording());
        assertTrue(new File(path).exists());
        ImageEntity video = DBManager.getInstance().findImageByPath(path);
        assertEquals(3, video.getMediaType());
        assertEquals(1280, video.getWidth());
        // the paused 3 s are left out
        assertEquals(recorded - 3000, video.getDuration(), 300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_bar).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.top_bar_recording).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen: the manual buttons stand clear of the preview's middle
    public void proVideoRecordsWithTheManualIso() throws Exception {
        CameraActivity activity = start("PRO_VIDEO");
        focus(activity);
        // while two fingers spread on the preview, the label shows the zoom
        CameraControlsTest.pinch(activity, activity.findViewById(R.id.gesture_view), 60, false);
        TextView zoom = activity.findViewById(R.id.zoom_text_view);
        assertTrue(zoom.isShown());
        assertEquals(1, zoom.getAlpha(), 0);
        assertTrue(zoom.getText().toString(), zoom.getText().toString().matches("x[2-9]\\.\\d"));
        assertTrue(zoom.getWidth() > 0 && zoom.getHeight() > 0);
        assertEquals("ISO", CameraModesTest.label(activity, R.id.btn_iso));
        CameraHost.tap(activity.findViewById(R.id.btn_iso));
        // ISO 50 to 3200 are offered, 400 is the fourth; the ruler stands above the buttons
        View iso = activity.findViewById(R.id.pro_function_container).findViewById(R.id.iso_select_view);
        // Index 3 is the fourth ISO value on the ruler; the stored value must then read 400.
        CameraModesTest.pick(activity, iso, 3);
        assertTrue("ruler over the preview", CameraModesTest.above(iso, activity.findViewById(R.id.btn_iso)));
        assertEquals("400", CameraPrefs.getInstance().getIso("0", true));
        // the photo mode's pro settings stay apart
        assertNull(CameraPrefs.getInstance().getIso("0", false));

        long started = SystemClock.elapsedRealtime();
        CameraHost.Recorder recorder = record(activity);
        String path = CameraManager.getInstance().getVideoPath();
        assertTrue(path, new File(path).getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
        assertEquals(path, recorder.getOutputPath());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        // the recording runs with the manual exposure
        assertEquals(400, (int) CameraHost.preview.get(CaptureRequest.SENSOR_SENSITIVITY));
        // With auto exposure off, the sensitivity in the request is the one the camera uses, so
        // both are checked together.
        assertEquals(CaptureRequest.CONTROL_AE_MODE_OFF, (int) CameraHost.preview.get(CaptureRequest.CONTROL_AE_MODE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_bar_recording).getVisibility());

        runTo(activity, started, 2500);
        assertEquals("00:02", text(activity, R.id.recording_time_view));
        activity.findViewById(R.id.shutter_btn).performClick();
        long recorded = SystemClock.elapsedRealtime() - started;
        until(activity, () -> DBManager.getInstance().findImageByPath(path) != null);
        assertFalse(CameraManager.getInstance().isRecording());
        assertTrue(new File(path).exists());
        assertEquals(3, DBManager.getInstance().findImageByPath(path).getMediaType());
        // No pause here, so the saved duration must match the measured time within 300 ms.
        assertEquals(recorded, DBManager.getInstance().findImageByPath(path).getDuration(), 300);
        // Checked again after stopping: the preview's request keeps ISO 400.
        assertEquals(400, (int) CameraHost.preview.get(CaptureRequest.SENSOR_SENSITIVITY));
    }

    /** Taps the time-lapse bar on its tick, through the window, and lets it settle there. */
    private static void tick(CameraActivity activity, int tick) throws Exception {
        View bar = activity.findViewById(R.id.time_lapse_seek_bar);
        CameraHost.run(activity, 100);
        CameraHost.shows(bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The tick's x is the bar's window left plus its padding plus tick times the tick spacing;
        // both are private fields read by reflection. For example padding 40 and spacing 90 put
        // tick 3 at left + 310.
        float x = at[0] + (int) ReflectionHelpers.getField(bar, "hPadding") + tick * (float) ReflectionHelpers.getField(bar, "scaleSpace");
        float y = at[1] + bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The touch goes to the root view at window coordinates, so it reaches the bar through the
        // normal view tree.
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        CameraHost.run(activity, 500);
        // Draws the bar once into a throwaway bitmap so its drawing code runs after the tap, then
        // waits another 100 ms.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        CameraHost.run(activity, 100);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void timeLapseRecordsAtTheChosenSpeedAndStopsAfterItsDuration() throws Exception {
        CameraActivity activity = start("TIME_LAPSE");
        // speeds 4x, 8x, 15x, 30x (a frame a second), ...
        TextView speed = activity.findViewById(R.id.time_lapse_speed_btn);
        assertTrue(speed.length() > 0);
        CameraHost.tap(speed);
        tick(activity, 3);
        // The fourth speed takes one frame per 1000 ms.
        assertEquals(1000, CameraPrefs.getInstance().getTimeLapseFrameInterval());
        // the ruler takes only its own strip: a tap on the preview closes it and keeps the speed
        touchPreview(activity);
        // The preview tap hides the ruler and leaves the frame interval at 1000.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.time_lapse_seek_bar).getVisibility());
        assertEquals(1000, CameraPrefs.getInstance().getTimeLapseFrameInterval());
        // durations unlimited, 1 min, 2 min, ...
        CameraHost.tap(activity.findViewById(R.id.time_lapse_duration_btn));
        // Tick 1 is the second duration, stored as "1".
        tick(activity, 1);
        assertEquals("1", CameraPrefs.getInstance().getTimeLapseDuration());
        CameraHost.tap(activity.findViewById(R.id.time_lapse_duration_btn));
        // Tapping the duration button again closes its ruler; the info line then joins speed and
        // length.
        assertEquals("30X | 1 " + activity.getString(R.string.setting_time_lapse_mins), text(activity, R.id.time_lapse_info));
        focus(activity);

        long started = SystemClock.elapsedRealtime();
        CameraHost.Recorder recorder = record(activity);
        String path = CameraManager.getInstance().getVideoPath();
        assertTrue(path, new File(path).getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
        assertEquals(path, recorder.getOutputPath());
        // One frame per second is a capture rate of 1.0 frames per second.
        assertEquals(1.0, recorder.captureRate, 0.001);
        // a time-lapse has no sound
        assertEquals(0, recorder.getAudioEncoder());
        // 30 s of recording play for one second
        runTo(activity, started, 30_500);
        // After 30.5 s at one frame per second, 30 frames at the played 30 frames per second give
        // about one second, so the timer reads 00:01 and hundredths.
        assertTrue(text(activity, R.id.recording_time_view), text(activity, R.id.recording_time_view).matches("00:01\\.\\d\\d"));

        // it stops by itself after its minute
        ShadowLooper.idleMainLooper(started + 59_000 - SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_bar_recording).getVisibility());
        assertTrue(CameraManager.getInstance().isRecording());
        until(activity, () -> DBManager.getInstance().findImageByPath(path) != null);
        assertFalse(CameraManager.getInstance().isRecording());
        assertTrue(new File(path).exists());
        ImageEntity video = DBManager.getInstance().findImageByPath(path);
        assertEquals(3, video.getMediaType());
        // the minute plays for two seconds
        assertEquals(2000, video.getDuration(), 50);
    }

    /** Taps the item at the position of a list, as a finger does, once the list has laid it out. */
    private static void tap(CameraActivity activity, RecyclerView list, int position) throws Exception {
        // The holder is kept in an array so the polling lambda can hand it back.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        until(activity, () -> {
            // Scrolling on every try asks the list to lay out the position;
            // findViewHolderForAdapterPosition returns null until it does.
            list.scrollToPosition(position);
            return (holder[0] = list.findViewHolderForAdapterPosition(position)) != null;
        });
        // The click goes to the item's own view, as a finger's tap would.
        holder[0].itemView.performClick();
        CameraHost.run(activity, 500);
    }

    @Test
    public void shortVideoRecordsItsLengthWithTheChosenFilter() throws Exception {
        // a phone has its camera folder
        new File(SdcardStorage.getStorageRoot()).mkdirs();
        CameraActivity activity = start("SHORT_VIDEO");
        PhotoCameraView preview = activity.getCameraView();
        activity.findViewById(R.id.top_bar_filter).performClick();
        CameraHost.run(activity, 500);
        // Set position 2 and filter position 0 must match category 2's first filter in the filter
        // manager, which the next lines check by identity.
        tap(activity, activity.findViewById(R.id.filter_set_recyclerview), 2);
        tap(activity, activity.findViewById(R.id.filter_recyclerview), 0);
        ImageFilter daily = (ImageFilter) FilterManager.getInstance().getFiltersByCategory(2).get(0);
        assertSame(daily, preview.getGpuFilter());
        activity.findViewById(R.id.close_filter).performClick();

        // 6, 15, 30 or 60 s
        activity.findViewById(R.id.short_video_duration_15).performClick();
        assertEquals(15, CameraPrefs.getInstance().getShortVideoDuration());
        // The chosen length's button is selected and the others are not; only 6 is checked here.
        assertTrue(activity.findViewById(R.id.short_video_duration_15).isSelected());
        assertFalse(activity.findViewById(R.id.short_video_duration_6).isSelected());

        CameraHost.run(activity, 1000);
        activity.findViewById(R.id.shutter_btn).performClick();
        // In this mode the recording path is not read from the camera manager, so the new file in
        // the folder is waited for instead.
        until(activity, () -> !files(".mp4").isEmpty());
        List<File> videos = files(".mp4");
        assertEquals(1, videos.size());
        String path = videos.get(0).getPath();
        assertTrue(path, videos.get(0).getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));

        // it stops by itself at its length
        until(activity, () -> DBManager.getInstance().findImageByPath(path) != null);
        assertFalse(preview.isVideoStarting());
        ImageEntity video = DBManager.getInstance().findImageByPath(path);
        assertEquals(3, video.getMediaType());
        // The length is checked exactly, with no tolerance, against the chosen 15 s.
        assertEquals(15000, video.getDuration());
        // After stopping, the length choices show again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.short_video_duration).getVisibility());
        assertSame(daily, preview.getGpuFilter());
    }

    /** The panorama preview: the scene the camera sees, a window that moves as the phone turns. */
    @Implements(TextureView.class)
    public static class SweptTexture extends ShadowView {
        /** How far the phone has turned, in eighths of the picture's width. */
        static volatile int turned;

        @Implementation
        protected Bitmap getBitmap(int width, int height) {
            // Each pixel's grey depends only on its scene column, so a turn shifts the same
            // picture sideways. For example width 800 with turned 2 shifts by 200 columns: column
            // 0 then shows what column 200 showed at turned 0.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int scene = x + turned * width / 8;
                    // The masked sum keeps each grey within 0 to 255 and makes nearby columns
                    // differ, giving the stitcher edges to match.
                    int v = (scene * 37 % 251 + (scene / 7) * 13) & 0xff;
                    pixels[y * width + x] = 0xff000000 | (v << 16) | (v << 8) | v;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
    }

    /** The platform's YUV to JPEG encoder, which the host has not: NV21 pixels through a bitmap. */
    @Implements(YuvImage.class)
    public static class YuvEncoder {
        @RealObject
        private YuvImage image;

        /**
         * Converts only the rectangle asked for; each output pixel is mapped back into the whole
         * frame.
         */
        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            byte[] data = image.getYuvData();
            int width = image.getWidth();
            // In NV21 the luma plane of width times height bytes comes first, followed by
            // interleaved V and U bytes at half the vertical and horizontal resolution.
            int frame = width * image.getHeight();
            int[] pixels = new int[rect.width() * rect.height()];
            for (int y = 0; y < rect.height(); y++) {
                for (int x = 0; x < rect.width(); x++) {
                    int px = rect.left + x;
                    int py = rect.top + y;
                    // One V,U pair serves two columns and two rows, so the row is halved and the
                    // column is rounded down to even. For example width 640 and pixel (5, 3) reads
                    // the pair at frame + 640 + 4.
                    int uv = frame + (py / 2) * width + (px & ~1);
                    // Luma is offset by 16 and scaled to full range, and the chroma is centred on
                    // 128, as in the BT.601 video-range conversion.
                    float l = 1.164f * ((data[py * width + px] & 0xff) - 16);
                    int v = (data[uv] & 0xff) - 128;
                    int u = (data[uv + 1] & 0xff) - 128;
                    // Each channel is clamped to 0 to 255, since the coefficients can push it past
                    // either end.
                    int r = Math.max(0, Math.min(255, (int) (l + 1.596f * v)));
                    int g = Math.max(0, Math.min(255, (int) (l - 0.813f * v - 0.391f * u)));
                    int b = Math.max(0, Math.min(255, (int) (l + 2.018f * u)));
                    pixels[y * rect.width() + x] = 0xff000000 | (r << 16) | (g << 8) | b;
                }
            }
            return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }

    @Test
    @Config(shadows = {SweptTexture.class, YuvEncoder.class})
    public void panoramaSweepIsStitchedIntoAWidePicture() throws Exception {
        // storage mounted, with room for the picture
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the storage root with 1<<20 blocks, 1<<19 of them free and 1<<19 available, so
        // a free-space check sees room.
        ShadowStatFs.registerStats(SdcardStorage.getStorageRoot(), 1 << 20, 1 << 19, 1 << 19);
        CameraPrefs.getInstance().setModuleName("PANORAMA");
        // The field is static and persists between tests, so the sweep starts from no turn.
        SweptTexture.turned = 0;
        CameraActivity activity = CameraHost.start();
        assertEquals("PANORAMA", activity.getCurrentModule().getModeName());
        // the screen gives the preview its surface, then the camera shows on it
        TextureView view = activity.findViewById(R.id.pano_texture_view);
        SurfaceTexture texture = new SurfaceTexture(0);
        // The test calls the texture listener itself with a texture of its own, giving the preview
        // the surface it waits for.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        until(activity, () -> CameraManager.getInstance().isPreviewStarted() && PagerItem.getInstance().isReady());
        CameraHost.run(activity, 1000);
        // The current module receives the frames; each call below stands for one new camera frame.
        SurfaceTexture.OnFrameAvailableListener camera = (SurfaceTexture.OnFrameAvailableListener) activity.getCurrentModule();

        activity.findViewById(R.id.shutter_btn).performClick();
        View sweep = activity.findViewById(R.id.pano_capture_layout);
        assertEquals(View.VISIBLE, sweep.getVisibility());
        // the phone turns an eighth of the picture a frame until the sweep is long enough
        until(activity, () -> {
            // The turn advances before each frame, so each frame shows the scene an eighth of the
            // width further on; the loop ends when the capture layout is hidden.
            SweptTexture.turned++;
            camera.onFrameAvailable(texture);
            return sweep.getVisibility() != View.VISIBLE;
        });
        // More than eight steps means the sweep covered more than one full preview width before it
        // ended.
        assertTrue(SweptTexture.turned > 8);

        // the picture is written, then added to the gallery
        until(activity, () -> !files(".jpg").isEmpty()
                && DBManager.getInstance().findImageByPath(files(".jpg").get(0).getPath()) != null);
        File picture = files(".jpg").get(0);
        assertTrue(picture.getName(), picture.getName().matches("PANO_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(1, DBManager.getInstance().findImageByPath(picture.getPath()).getMediaType());
        assertTrue(((ImageView) activity.findViewById(R.id.pano_final_mosaic)).getDrawable() != null);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), bounds);
        // Only the bounds are decoded; the stitched picture must be more than twice as wide as it
        // is high.
        assertTrue(bounds.outWidth + "x" + bounds.outHeight, bounds.outWidth > 2 * bounds.outHeight);
    }
}
