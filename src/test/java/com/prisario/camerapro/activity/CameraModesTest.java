package com.prisario.camerapro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CaptureRequest;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.camerapro.views.PhotoCameraView;
import com.prisario.photoeditor.activity.TemplateListActivityTest;
import com.prisario.photoeditor.model.download.DownloadUrls;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.beauty2.BeautyFilter;
import app.camera.CameraPrefs;
import app.camera.ThumbnailLoader;
import app.camera.info.CameraManager;
import app.filter.FilterManager;
import app.watermark.WatermarkCache;
import app.watermark2.WatermarkXmlLoader;
import effect.BlurFilter;
import effect.ReductionFilter;
import effect.VignetteFilter;
import filter.DownloadableFilter;
import filter.ImageFilter;
import photo.hd.video.beauty.camera.R;

/**
 * The camera's shooting modes and what their settings do to the preview: the live filter and
 * its strength, the more menu's grid, tilt-shift, vignette, noise reduction, straighten and
 * watermarks, the beauty sliders, and the night and pro modes' manual exposure, focus, white
 * balance and scene as the camera's repeating request carries them, and their pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraHost.Session.class, CameraHost.Picture.class})
public class CameraModesTest {

    /**
     * The downloadable filters name the resource server once, when their url table loads; the
     * filter test's config gives it a sandbox of its own, which loads it after this. The server on
     * this machine is the editor tests' one.
     */
    @BeforeClass
    public static void serveResources() throws IOException {
        TemplateListActivityTest.serveEditorFiles();
    }

    @Before
    public void device() throws Exception {
        CameraHost.device();
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi") // a phone held on its side
    public void moreMenuSettingsChangeThePreview() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Shadows.shadowOf(sensors).addSensor(accelerometer);
        CameraActivity activity = open("PHOTO");
        PhotoCameraView preview = activity.getCameraView();
        View overlay = activity.findViewById(R.id.gesture_view);
        View more = more(activity);
        // Each item reads its word.
        ViewGroup items = more.findViewById(R.id.more_content_view);
        String[] words = {"Watermark", "Timer", "Grid", "Collage", "Vignette", "Blur", "Denoise", "Straighten"};
        for (int i = 0; i < words.length; i++) {
            CameraHost.shows(items.getChildAt(i));
            assertEquals(words[i], ((TextView) items.getChildAt(i)).getText().toString());
        }

        CameraHost.tap(more.findViewById(R.id.more_grid_btn));
        assertEquals(View.VISIBLE, more.findViewById(R.id.line_layout).getVisibility());
        // Back, close and the nine grid types each stand in the row; a tapped type is drawn and kept.
        ViewGroup lines = more.findViewById(R.id.line_layout);
        for (int i = 0; i < lines.getChildCount(); i++) {
            CameraHost.shows(lines.getChildAt(i));
        }
        CameraHost.tap(more.findViewById(R.id.line_3_view));
        assertEquals(3, CameraPrefs.getInstance().getLineType());
        assertEquals(3, (int) ReflectionHelpers.getField(overlay, "lineType"));
        CameraHost.tap(more.findViewById(R.id.line_back_view));
        assertEquals(View.VISIBLE, more.findViewById(R.id.more_content_view).getVisibility());
        assertTrue(more.findViewById(R.id.more_grid_btn).isSelected());

        more.findViewById(R.id.more_vignette_btn).performClick();
        VignetteFilter vignette = (VignetteFilter) preview.getFilter(VignetteFilter.class);
        assertEquals(80, vignette.getValue());
        SeekBar vignetteBar = activity.findViewById(R.id.vignette_seekbar);
        assertEquals(View.VISIBLE, vignetteBar.getVisibility());
        vignetteBar.setProgress(30);
        assertEquals(30, vignette.getValue());

        more.findViewById(R.id.more_blur_btn).performClick();
        assertNotNull(preview.getFilter(BlurFilter.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blur_view).getVisibility());

        more.findViewById(R.id.more_reduction_btn).performClick();
        assertNotNull(preview.getFilter(ReductionFilter.class));

        TextView straighten = more.findViewById(R.id.more_straighten_btn);
        CameraHost.tap(straighten);
        assertTrue(CameraPrefs.getInstance().isStraighten());
        assertTrue((boolean) ReflectionHelpers.getField(overlay, "showStraighten"));
        // The chosen item's label is light over the dark preview, and not the others' white.
        assertTrue(Color.luminance(straighten.getCurrentTextColor()) > 0.5f);
        assertNotEquals(Color.WHITE, straighten.getCurrentTextColor());
        // Held level, the guide takes a colour that reads over the preview and differs from the tilted white.
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0f, 9.81f, 0f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            CameraHost.run(activity, 50);
        }
        overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)));
        int level = ((Paint) ReflectionHelpers.getField(overlay, "straightenPaint")).getColor();
        assertTrue(Color.luminance(level) > 0.5f);
        assertNotEquals(Color.WHITE, level);
        // The screen stays upright on a phone on its side: the preview and the guide at the
        // middle of its overlay lie inside the window.
        View window = activity.getWindow().getDecorView();
        assertTrue(window.getHeight() > window.getWidth());
        for (View view : new View[]{preview, overlay}) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(view.getWidth() + "x" + view.getHeight() + " at " + at[1] + " in " + window.getHeight(),
                    at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        }

        // A second tap turns each off again.
        more.findViewById(R.id.more_vignette_btn).performClick();
        more.findViewById(R.id.more_blur_btn).performClick();
        more.findViewById(R.id.more_reduction_btn).performClick();
        assertNull(preview.getFilter(VignetteFilter.class));
        assertNull(preview.getFilter(BlurFilter.class));
        assertNull(preview.getFilter(ReductionFilter.class));
        assertEquals(View.GONE, vignetteBar.getVisibility());

        // In VIDEO the items it can't use are dimmed, their labels as white as the others'.
        CameraHost.tap(CameraActivityTest.label(activity.findViewById(R.id.switch_module_view), "VIDEO"));
        CameraHost.run(activity, 500);
        more = more(activity);
        for (int id : new int[]{R.id.more_collage_btn, R.id.more_vignette_btn, R.id.more_blur_btn, R.id.more_reduction_btn}) {
            TextView item = more.findViewById(id);
            CameraHost.shows(item);
            assertEquals(0.5f, item.getAlpha(), 0f);
            assertEquals(Color.WHITE, item.getCurrentTextColor());
        }
    }

    @Test
    public void beautySlidersSmoothAndWhitenTheFaceForEachLens() throws Exception {
        CameraActivity activity = open("BEAUTY");
        assertEquals("BEAUTY", activity.getCurrentModule().getModeName());
        BeautyFilter beauty = (BeautyFilter) activity.getCameraView().getFilter(BeautyFilter.class);
        SeekBar slider = activity.findViewById(R.id.beauty_seek_bar);

        TextView smooth = activity.findViewById(R.id.beauty_smooth_btn);
        assertTrue(smooth.length() > 0);
        CameraHost.tap(smooth);
        assertTrue(smooth.isSelected());
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(40, slider.getProgress());
        drag(slider, KeyEvent.KEYCODE_DPAD_RIGHT, 2);
        assertEquals(50, beauty.getIntensity());

        CameraHost.tap(activity.findViewById(R.id.beauty_whiten_btn));
        assertEquals(40, slider.getProgress());
        drag(slider, KeyEvent.KEYCODE_DPAD_LEFT, 3);
        assertEquals(25, (int) ReflectionHelpers.getField(beauty, "strength"));
        assertEquals(50, beauty.getIntensity());

        // Leaving keeps each lens's values for the next start.
        activity.onPause();
        assertEquals(50, CameraPrefs.getInstance().isBeautySmooth(false));
        assertEquals(25, CameraPrefs.getInstance().getBeautyWhiten(false));
        assertEquals(40, CameraPrefs.getInstance().isBeautySmooth(true));
    }

    @Test
    public void nightIsoAndShutterGoToTheCamera() throws Exception {
        CameraActivity activity = open("NIGHT");
        assertEquals("NIGHT", activity.getCurrentModule().getModeName());
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON, (int) CameraHost.preview.get(CaptureRequest.CONTROL_AE_MODE));

        // The shutter alone: 1/8000 s to 1 s are offered, 1/4 s is the twelfth. Its ruler takes
        // the button row's place above the mode strip.
        assertEquals("Shutter", label(activity, R.id.exposure_time_btn));
        CameraHost.tap(activity.findViewById(R.id.exposure_time_btn));
        View shutter = activity.findViewById(R.id.exposure_time_select_view);
        assertEquals(View.VISIBLE, shutter.getVisibility());
        pick(activity, shutter, 11);
        assertTrue("ruler over the preview", above(shutter, activity.findViewById(R.id.switch_module_view)));
        assertEquals(CaptureRequest.CONTROL_AE_MODE_OFF, (int) CameraHost.preview.get(CaptureRequest.CONTROL_AE_MODE));
        assertEquals(250_000_000L, (long) CameraHost.preview.get(CaptureRequest.SENSOR_EXPOSURE_TIME));

        // ISO 50 to 3200 are offered, 400 is the fourth.
        activity.findViewById(R.id.iso_btn).performClick();
        View iso = activity.findViewById(R.id.iso_select_view);
        pick(activity, iso, 3);
        assertEquals(400, (int) CameraHost.preview.get(CaptureRequest.SENSOR_SENSITIVITY));
        assertEquals(250_000_000L, (long) CameraHost.preview.get(CaptureRequest.SENSOR_EXPOSURE_TIME));
        assertEquals(CaptureRequest.CONTROL_AE_MODE_OFF, (int) CameraHost.preview.get(CaptureRequest.CONTROL_AE_MODE));

        // Started straight in this mode, with no filter chosen yet, the shot is saved.
        shoot(activity);
    }

    @Test
    public void proManualControlsGoToTheCameraAndAreStored() throws Exception {
        CameraActivity activity = open("PRO");
        assertEquals("PRO", activity.getCurrentModule().getModeName());
        View panels = activity.findViewById(R.id.pro_function_container);
        CameraPrefs prefs = CameraPrefs.getInstance();

        assertEquals("ISO", label(activity, R.id.btn_iso));
        CameraHost.tap(activity.findViewById(R.id.btn_iso));
        pick(activity, panels.findViewById(R.id.iso_select_view), 3);
        assertTrue("ruler over the preview", above(panels.findViewById(R.id.iso_select_view), activity.findViewById(R.id.btn_iso)));
        assertEquals("400", prefs.getIso("0", false));
        assertEquals(400, (int) CameraHost.preview.get(CaptureRequest.SENSOR_SENSITIVITY));
        assertEquals(CaptureRequest.CONTROL_AE_MODE_OFF, (int) CameraHost.preview.get(CaptureRequest.CONTROL_AE_MODE));

        activity.findViewById(R.id.btn_exposure_time).performClick();
        pick(activity, panels.findViewById(R.id.exposure_time_select_view), 11);
        assertEquals("1/4", prefs.getExposureTime("0", false));
        assertEquals(250_000_000L, (long) CameraHost.preview.get(CaptureRequest.SENSOR_EXPOSURE_TIME));
        assertEquals(400, (int) CameraHost.preview.get(CaptureRequest.SENSOR_SENSITIVITY));

        // -2..+2 EV in thirds: the last tick is +2 EV, twelve sixths.
        CameraHost.tap(activity.findViewById(R.id.btn_ev));
        pick(activity, panels.findViewById(R.id.ev_select_view), 12);
        assertEquals(2f, prefs.getExposureCompensation("0", false), 0.01f);
        assertEquals(12, (int) CameraHost.preview.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));

        // Focus ticks go from macro to far: the tenth is 0.2 of the way, 0.8 diopters.
        activity.findViewById(R.id.btn_af).performClick();
        pick(activity, panels.findViewById(R.id.af_select_view), 9);
        assertEquals("0.2", prefs.getFocusDistance("0", false));
        assertEquals(CaptureRequest.CONTROL_AF_MODE_OFF, (int) CameraHost.preview.get(CaptureRequest.CONTROL_AF_MODE));
        assertEquals(0.8f, CameraHost.preview.get(CaptureRequest.LENS_FOCUS_DISTANCE), 0.001f);

        CameraHost.tap(activity.findViewById(R.id.btn_awb));
        CameraHost.run(activity, 100);
        ImageView daylight = panels.findViewById(R.id.awb_daylight);
        assertNotNull(daylight.getDrawable());
        CameraHost.tap(daylight);
        assertTrue(daylight.isSelected());
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT, prefs.getAwbMode("0", false));
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT, (int) CameraHost.preview.get(CaptureRequest.CONTROL_AWB_MODE));

        CameraHost.tap(activity.findViewById(R.id.btn_scene_mode));
        CameraHost.run(activity, 100);
        ImageView night = panels.findViewById(R.id.scene_night_btn);
        assertNotNull(night.getDrawable());
        CameraHost.tap(night);
        assertEquals(CaptureRequest.CONTROL_SCENE_MODE_NIGHT, prefs.getSceneMode("0", false));
        assertEquals(CaptureRequest.CONTROL_MODE_USE_SCENE_MODE, (int) CameraHost.preview.get(CaptureRequest.CONTROL_MODE));
        assertEquals(CaptureRequest.CONTROL_SCENE_MODE_NIGHT, (int) CameraHost.preview.get(CaptureRequest.CONTROL_SCENE_MODE));

        // ISO and shutter back on AUTO: the camera exposes by itself again.
        activity.findViewById(R.id.btn_iso).performClick();
        pick(activity, panels.findViewById(R.id.iso_select_view), -1);
        activity.findViewById(R.id.btn_exposure_time).performClick();
        pick(activity, panels.findViewById(R.id.exposure_time_select_view), -1);
        assertNull(prefs.getIso("0", false));
        assertNull(prefs.getExposureTime("0", false));
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON, (int) CameraHost.preview.get(CaptureRequest.CONTROL_AE_MODE));

        // Started straight in this mode, with no filter chosen yet, the shot is saved.
        shoot(activity);
    }

    @Test
    public void proFlashOnTheBackCameraStepsThroughTheTorch() throws Exception {
        CameraActivity activity = open("PRO");
        View flash = activity.findViewById(R.id.top_bar_flash);
        // The back camera has an LED, so its flash steps from AUTO through ON and TORCH to OFF.
        assertEquals("FLASH_VALUE_AUTO", CameraPrefs.getInstance().getFlashState("0"));
        flash.performClick();
        assertEquals("FLASH_VALUE_ON", CameraPrefs.getInstance().getFlashState("0"));
        flash.performClick();
        assertEquals("FLASH_VALUE_TORCH", CameraPrefs.getInstance().getFlashState("0"));
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) CameraHost.preview.get(CaptureRequest.FLASH_MODE));
        flash.performClick();
        assertEquals("FLASH_VALUE_OFF", CameraPrefs.getInstance().getFlashState("0"));
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) CameraHost.preview.get(CaptureRequest.FLASH_MODE));
    }

    @Test
    @Config(instrumentedPackages = "app.filter2")
    public void liveFilterWithItsStrengthAndADownloadedOne() throws Exception {
        CameraActivity activity = open("PHOTO");
        PhotoCameraView preview = activity.getCameraView();
        CameraHost.tap(activity.findViewById(R.id.top_bar_filter));
        CameraHost.run(activity, 500);
        View panel = activity.findViewById(R.id.recycler_view_root);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // A finger drags the sets back to their start: the sets scroll, the mode strip stays.
        RecyclerView sets = activity.findViewById(R.id.filter_set_recyclerview);
        swipe(activity, sets, 180, 20);
        assertTrue(sets.computeHorizontalScrollOffset() > 0);
        assertEquals("PHOTO", CameraPrefs.getInstance().getModuleName());

        // The daily set's first filter goes on the preview, with its strength on the slider.
        tap(activity, activity.findViewById(R.id.filter_set_recyclerview), 2);
        tap(activity, activity.findViewById(R.id.filter_recyclerview), 0);
        ImageFilter daily = (ImageFilter) FilterManager.getInstance().getFiltersByCategory(2).get(0);
        assertSame(daily, preview.getGpuFilter());
        assertSame(daily, preview.getFilter(daily.getClass()));
        SeekBar strength = activity.findViewById(R.id.filter_seek_bar);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBar_layout).getVisibility());
        // The slider stands on its own below the top bar; the margin that lifts it above the
        // panel leaves the panel's sets at its top.
        assertTrue(strength.isShown() && strength.getHeight() > 0);
        assertTrue("slider under the top bar", above(activity.findViewById(R.id.top_bar), strength));
        assertEquals(0, activity.findViewById(R.id.filter_set_recyclerview).getTop());
        assertEquals(daily.getIntensity(), strength.getProgress());
        int before = daily.getIntensity();
        drag(strength, KeyEvent.KEYCODE_DPAD_LEFT, 4);
        assertEquals(before - 4 * strength.getKeyProgressIncrement(), daily.getIntensity());

        // A filter of the download set is fetched on the first tap and applied on the next.
        online();
        activity.findViewById(R.id.close_filter).performClick();
        CameraHost.run(activity, 500);
        tap(activity, activity.findViewById(R.id.filter_set_recyclerview), 11);
        DownloadableFilter download = (DownloadableFilter) FilterManager.getInstance().getFiltersByCategory(11).get(0);
        TemplateListActivityTest.served.put(download.getDownloadUrl().substring(download.getDownloadUrl().indexOf("/filters/") + 1), png());
        tap(activity, activity.findViewById(R.id.filter_recyclerview), 0);
        assertSame(daily, preview.getGpuFilter());
        File table = new File((String) download.getDownloadedResource());
        for (int i = 0; i < 400 && !table.exists(); i++) {
            Thread.sleep(20);
            CameraHost.run(activity, 100);
        }
        assertTrue("not downloaded", table.exists());
        CameraHost.run(activity, 300);
        tap(activity, activity.findViewById(R.id.filter_recyclerview), 0);
        assertSame(download, preview.getGpuFilter());
    }

    /**
     * A canvas of the host: it draws no pixels, so it keeps for each bitmap drawn its size and
     * where and how large the canvas's translation and scale put it (its turns aside).
     */
    @Implements(Canvas.class)
    public static class StampCanvas extends ShadowLegacyCanvas {
        static final List<float[]> drawn = new CopyOnWriteArrayList<>();

        @Override
        @Implementation
        protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            super.drawBitmap(bitmap, left, top, paint);
            float scaleX = ReflectionHelpers.getField(this, "scaleX");
            float scaleY = ReflectionHelpers.getField(this, "scaleY");
            drawn.add(new float[]{bitmap.getWidth(), bitmap.getHeight(),
                    left + (float) ReflectionHelpers.getField(this, "translateX"),
                    top + (float) ReflectionHelpers.getField(this, "translateY"),
                    bitmap.getWidth() * scaleX, bitmap.getHeight() * scaleY});
        }
    }

    @Test
    @Config(shadows = StampCanvas.class)
    public void watermarkFromTheMoreMenuIsListedDownloadedAndStamped() throws Exception {
        // The watermark server on this machine lists one stamp in one group; its zip holds its layout.
        System.setProperty(WatermarkXmlLoader.SERVER_PROPERTY, System.getProperty(DownloadUrls.SERVER_PROPERTY) + "watermark/");
        TemplateListActivityTest.served.put("watermark/camera_pro_watermark_version_v1.xml",
                "<root><group name=\"Travel\"><watermark id=\"7\"/></group></root>".getBytes(StandardCharsets.UTF_8));
        TemplateListActivityTest.served.put("watermark/zip/mark7.zip", zip("mark7",
                "<layout><ImageView id=\"1\" layout_params=\"width:40;height:40\" backgroundColor=\"#FF3366CC\"/></layout>"));
        online();
        CameraActivity activity = open("PHOTO");
        more(activity).findViewById(R.id.more_watermark_btn).performClick();
        CameraHost.run(activity, 500);
        ViewPager2 pages = activity.findViewById(R.id.watermark_view_pager);
        assertEquals(View.VISIBLE, ((View) pages.getParent()).getVisibility());
        RecyclerView stamps = (RecyclerView) item(activity, (RecyclerView) pages.getChildAt(0), 0);
        TabLayout tabs = activity.findViewById(R.id.watermark_tab_layout);
        assertEquals(activity.getString(R.string.watermark_travel), tabs.getTabAt(0).getText().toString());

        // The first tap downloads and unzips the stamp, which then goes on the preview.
        tap(activity, stamps, 0);
        ViewGroup stamp = activity.findViewById(R.id.water_mark_layout);
        for (int i = 0; i < 400 && stamp.getChildCount() == 0; i++) {
            Thread.sleep(20);
            CameraHost.run(activity, 100);
        }
        assertEquals(1, stamp.getChildCount());
        assertTrue(new File(WatermarkCache.watermarkFolder(), "mark7/layout.xml").exists());

        // The stamp layer lies over the preview, which stands below the top of the screen.
        View preview = activity.findViewById(R.id.preview_layout);
        int[] layerAt = new int[2];
        int[] previewAt = new int[2];
        stamp.getLocationInWindow(layerAt);
        preview.getLocationInWindow(previewAt);
        assertArrayEquals(previewAt, layerAt);

        // The panel's shutter takes the picture with the stamp layer laid over all of it, as on
        // the preview: the camera's 2048x1536 picture, turned upright, is 1536x2048.
        StampCanvas.drawn.clear();
        CameraHost.tap(activity.findViewById(R.id.watermark_shoot_btn));
        for (int i = 0; i < 300 && CameraCaptureTest.shots().isEmpty(); i++) {
            Thread.sleep(40);
            CameraHost.run(activity, 100);
        }
        assertEquals(1, CameraCaptureTest.shots().size());
        float[] layer = null;
        for (float[] bitmap : StampCanvas.drawn) {
            if (bitmap[0] == stamp.getWidth() && bitmap[1] == stamp.getHeight()) {
                layer = bitmap;
            }
        }
        // Turned about the picture's centre, the upright picture's corner is 256 px in and up.
        assertArrayEquals(new float[]{256, -256, 1536, 2048}, Arrays.copyOfRange(layer, 2, 6), 1);
    }

    /** A stamp's zip: its folder with the layout in it. */
    private static byte[] zip(String folder, String layout) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(folder + "/"));
            zip.putNextEntry(new ZipEntry(folder + "/layout.xml"));
            zip.write(layout.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * Taps a ruler of the manual controls at its tick (-1: its AUTO icon), as a finger does; the
     * ruler snaps to the tick and reports its choice when it next draws.
     */
    static void pick(CameraActivity activity, View ruler, int tick) throws Exception {
        CameraHost.run(activity, 100);
        float start = (int) ReflectionHelpers.getField(ruler, "hPadding");
        try {
            start += (int) ReflectionHelpers.getField(ruler, "drawableSize")
                    + (int) ReflectionHelpers.getField(ruler, "drawableMargin");
        } catch (RuntimeException noAutoIcon) {
            // The EV ruler has no AUTO icon before its first tick.
        }
        float x = start + tick * (float) ReflectionHelpers.getField(ruler, "scaleSpace");
        if (tick < 0) {
            // The AUTO icon left of the first tick.
            x = (int) ReflectionHelpers.getField(ruler, "hPadding") + (int) ReflectionHelpers.getField(ruler, "drawableSize") / 2f;
        }
        float y = ruler.getHeight() * 0.64f;
        long now = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        CameraHost.run(activity, 300);
        ruler.draw(new Canvas(Bitmap.createBitmap(ruler.getWidth(), ruler.getHeight(), Bitmap.Config.ARGB_8888)));
        CameraHost.run(activity, 100);
    }

    /** The top line of a manual control's button. */
    static String label(CameraActivity activity, int id) {
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).getText().toString();
    }

    /** Whether the view ends above the other's top, on the window. */
    static boolean above(View view, View other) {
        int[] a = new int[2];
        int[] b = new int[2];
        view.getLocationInWindow(a);
        other.getLocationInWindow(b);
        return a[1] + view.getHeight() <= b[1];
    }

    /** Presses the shutter and waits until the picture is in the camera folder. */
    private static void shoot(CameraActivity activity) throws Exception {
        activity.findViewById(R.id.shutter_btn).performClick();
        for (int i = 0; i < 300 && CameraCaptureTest.shots().isEmpty(); i++) {
            Thread.sleep(40);
            CameraHost.run(activity, 100);
        }
        assertEquals(1, CameraCaptureTest.shots().size());
        // The save goes on after the file is written and ends by posting the new thumbnail; it is
        // waited for here, so that its post does not reach the next test's start.
        String shot = CameraCaptureTest.shots().get(0).getPath();
        for (int i = 0; i < 250 && !shot.equals(ThumbnailLoader.imagePath); i++) {
            Thread.sleep(20);
            CameraHost.run(activity, 50);
        }
        assertEquals(shot, ThumbnailLoader.imagePath);
    }

    /** Starts the camera screen in the mode and waits until the camera's preview runs. */
    private static CameraActivity open(String mode) throws Exception {
        CameraPrefs.getInstance().setModuleName(mode);
        CameraActivity activity = CameraHost.start();
        for (int i = 0; i < 200 && !CameraManager.getInstance().isPreviewStarted(); i++) {
            Thread.sleep(20);
            CameraHost.run(activity, 50);
        }
        assertTrue("no preview", CameraManager.getInstance().isPreviewStarted());
        CameraHost.run(activity, 500);
        return activity;
    }

    /** Taps the item at the position of a list, as a finger does, once the list has laid it out. */
    private static void tap(CameraActivity activity, RecyclerView list, int position) throws Exception {
        item(activity, list, position).performClick();
        CameraHost.run(activity, 500);
    }

    /** The item at the position of a list, once the list has laid it out. */
    private static View item(CameraActivity activity, RecyclerView list, int position) throws Exception {
        RecyclerView.ViewHolder holder = null;
        for (int i = 0; i < 200 && holder == null; i++) {
            Thread.sleep(20);
            CameraHost.run(activity, 100);
            list.scrollToPosition(position);
            CameraHost.run(activity, 100);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    /** The device is online. */
    private static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /** A lookup table image, as the resource server keeps the downloadable filters. */
    private static byte[] png() {
        Bitmap table = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        table.eraseColor(Color.rgb(200, 180, 160));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        table.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Opens the more menu from the top bar and returns its content. */
    private static View more(CameraActivity activity) throws Exception {
        CameraHost.tap(activity.findViewById(R.id.top_bar_more));
        PopupWindow popup = null;
        for (int i = 0; i < 100 && (popup == null || !popup.isShowing()); i++) {
            CameraHost.run(activity, 50);
            popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        return popup.getContentView();
    }

    /** A finger's drag through the window along the view's middle, between its x coordinates; then three seconds. */
    private static void swipe(CameraActivity activity, View view, float from, float to) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + from, y, 0));
        for (int step = 1; step <= 6; step++) {
            float x = at[0] + from + (to - from) * step / 6;
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 112, MotionEvent.ACTION_UP, at[0] + to, y, 0));
        CameraHost.run(activity, 3000);
    }

    /** Moves a slider by the user's hand, one key step at a time. */
    private static void drag(SeekBar slider, int key, int steps) {
        for (int i = 0; i < steps; i++) {
            slider.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }
}
