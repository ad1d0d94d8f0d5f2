/*
 * Drives still capture on the camera activity, with CameraHost's Session and Picture shadow
 * classes in the capture path, so JPEG files land in the storage root. shoot() settles the screen,
 * presses the shutter, and through until() alternates simulated screen time with real sleeps until
 * the folder holds the expected number of files. Results are read from the files and their EXIF,
 * the gallery database, the media scanner's saved paths, and the requests CameraHost keeps in
 * captures and preview. They are also read from CameraPrefs. Most tests keep one activity across
 * steps, so file counts are running totals.
 */
package com.prisario.camerapro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CaptureRequest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.mirezo.library.ObjectStore;
import com.prisario.camerapro.entity.SavePictureData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.camera.CameraPrefs;
import app.camera.info.CameraManager;
import app.gallery.sync.DBManager;
import storage.SdcardStorage;
import photo.hd.video.beauty.camera.R;

/**
 * Taking pictures on the photo mode: a single shot, flash, collage, burst and timed burst.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraHost.Session.class, CameraHost.Picture.class})
public class CameraCaptureTest {

    @Before
    public void device() throws Exception {
        // Each test starts from CameraHost's device set-up; tests that relaunch add
        // CameraHost.newProcess() on top.
        CameraHost.device();
    }

    /**
     * Lets screen time pass until the condition holds, for at most 60 s of it; the pictures are
     * written on other threads, which get 40 ms of each 100.
     */
    private static void until(CameraActivity activity, BooleanSupplier condition) throws Exception {
        // The condition is checked before any time passes, so one already true returns at once.
        // 600 rounds of 100 ms screen time make the 60 s limit, after which the assertion fails
        // with timed out.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 600);
            CameraHost.run(activity, 100);
            Thread.sleep(40);
        }
    }

    /** The pictures in the camera folder, by name. */
    static List<File> shots() {
        List<File> shots = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable; that case yields an empty
        // list.
        File[] files = new File(SdcardStorage.getStorageRoot()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".jpg")) {
                    shots.add(file);
                }
            }
        }
        // Sorting by name puts the oldest shot first for names in the fixed IMG_ form with an
        // eight-digit date and six-digit time checked below.
        shots.sort((a, b) -> a.getName().compareTo(b.getName()));
        return shots;
    }

    /** Presses the shutter and waits until the camera folder holds count pictures. */
    private static void shoot(CameraActivity activity, int count) throws Exception {
        // One second of screen time before the press lets the previous shot or switch settle.
        CameraHost.run(activity, 1000);
        activity.findViewById(R.id.shutter_btn).performClick();
        // count is the total in the folder, not the number of new shots, so callers pass the
        // running total.
        until(activity, () -> shots().size() == count);
    }

    private static int value(CaptureRequest request, CaptureRequest.Key<Integer> key) {
        // Unboxes the Integer; a key missing from the request throws NullPointerException here.
        return request.get(key);
    }

    @Test
    public void shutterSavesThePhotoWithExifStampToTheGalleryAndThumbnail() throws Exception {
        // Location allowed, GPS tags on and a fix from the GPS.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CameraPrefs.getInstance().setGpsTag(true);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This fix (48.8584, 2.2945, 35 m) is what the request, the EXIF and the gallery row are
        // checked against below.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setAltitude(35);
        Shadows.shadowOf(locations).simulateLocation(fix);
        CameraActivity activity = CameraHost.start();
        shoot(activity, 1);
        File shot = shots().get(0);
        // Plain shots are IMG_, eight date digits, an underscore and six time digits.
        assertTrue(shot.getName(), shot.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(shot.getPath(), shot.getPath().endsWith("/DCIM/Camera/" + shot.getName()));
        // The gallery gets the picture once it is written.
        until(activity, () -> DBManager.getInstance().findImageByPath(shot.getPath()) != null);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.getPath()));
        // The camera turned the JPEG for the upright phone; the app adds its maker and model.
        ExifInterface exif = new ExifInterface(shot.getPath());
        assertEquals(90, exif.getRotationDegrees());
        assertEquals(Build.MODEL, exif.getAttribute(ExifInterface.TAG_MODEL));
        assertEquals(Build.MANUFACTURER, exif.getAttribute(ExifInterface.TAG_MAKE));
        // The picture and its gallery row carry where it was taken.
        Location tagged = CameraHost.captures.get(CameraHost.captures.size() - 1).get(CaptureRequest.JPEG_GPS_LOCATION);
        assertEquals(48.8584, tagged.getLatitude(), 1e-9);
        // Looser than the 1e-9 used for the request, since EXIF stores GPS as rational degrees,
        // minutes and seconds.
        assertEquals(48.8584, exif.getLatLong()[0], 1e-4);
        assertEquals(2.2945, exif.getLatLong()[1], 1e-4);
        assertEquals(48.8584, DBManager.getInstance().findImageByPath(shot.getPath()).getLatitude(), 1e-9);
        assertEquals(2.2945, DBManager.getInstance().findImageByPath(shot.getPath()).getLongitude(), 1e-9);
        ImageView thumb = activity.findViewById(R.id.gallery_btn);
        // The thumbnail becomes a BitmapDrawable once the newest picture has loaded into it.
        until(activity, () -> thumb.getDrawable() instanceof BitmapDrawable);

        // With a date and text stamp the picture is drawn again, at the camera's size and turn.
        CameraPrefs.getInstance().setWriteDateWatermark(true);
        CameraPrefs.getInstance().setCustomText("Holiday");
        // Running total: this is the second file.
        shoot(activity, 2);
        File stamped = shots().get(1);
        until(activity, () -> DBManager.getInstance().findImageByPath(stamped.getPath()) != null);
        ExifInterface stampedExif = new ExifInterface(stamped.getPath());
        assertEquals(90, stampedExif.getRotationDegrees());
        assertEquals(Build.MODEL, stampedExif.getAttribute(ExifInterface.TAG_MODEL));
        // The defaults differ (0 and -1), so two missing widths would not match; the check only
        // passes when both files carry the same width.
        assertEquals(exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0),
                stampedExif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1));
        // It keeps where it was taken, height included.
        assertArrayEquals(exif.getLatLong(), stampedExif.getLatLong(), 1e-9);
        // 35 from the fix; a missing altitude would give the default 0.
        assertEquals(35, stampedExif.getAltitude(0), 1e-3);

        // Later starts after a run that found the place: with the GPS off the picture carries the
        // saved place, as its gallery row does; with the same fix again it carries that fix.
        CameraPrefs.getInstance().setLocationAddress("48.8584,2.2945,Paris");
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // After newProcess, start reads the stored settings as a new launch of the app would.
        CameraHost.newProcess();
        activity = CameraHost.start();
        shoot(activity, 3);
        tagged = CameraHost.captures.get(CameraHost.captures.size() - 1).get(CaptureRequest.JPEG_GPS_LOCATION);
        // Longitude 2.2945 is that of the saved place, since the GPS is off.
        assertEquals(2.2945, tagged.getLongitude(), 1e-9);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CameraHost.newProcess();
        activity = CameraHost.start();
        shoot(activity, 4);
        tagged = CameraHost.captures.get(CameraHost.captures.size() - 1).get(CaptureRequest.JPEG_GPS_LOCATION);
        // The saved place text holds no altitude, so 35 shows the live fix was used.
        assertEquals(35, tagged.getAltitude(), 1e-9);
    }

    @Test
    public void flashCyclesOnTheBackCameraAndLightsTheScreenOnTheFront() throws Exception {
        CameraActivity activity = CameraHost.start();
        // The back camera's stored AUTO reaches the camera once it runs.
        shoot(activity, 1);
        CaptureRequest still = CameraHost.captures.get(CameraHost.captures.size() - 1);
        // Stored AUTO on the back camera reaches the still request as AE mode ON_AUTO_FLASH.
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH, value(still, CaptureRequest.CONTROL_AE_MODE));

        View flash = activity.findViewById(R.id.top_bar_flash);
        // The back camera cycles AUTO, ON, TORCH, OFF and back to AUTO; each step is checked in
        // the preferences for camera 0 and in the repeating preview request.
        flash.performClick();
        assertEquals("FLASH_VALUE_ON", CameraPrefs.getInstance().getFlashState("0"));
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH,
                value(CameraHost.preview, CaptureRequest.CONTROL_AE_MODE));
        flash.performClick();
        assertEquals("FLASH_VALUE_TORCH", CameraPrefs.getInstance().getFlashState("0"));
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, value(CameraHost.preview, CaptureRequest.FLASH_MODE));
        flash.performClick();
        assertEquals("FLASH_VALUE_OFF", CameraPrefs.getInstance().getFlashState("0"));
        assertEquals(CaptureRequest.FLASH_MODE_OFF, value(CameraHost.preview, CaptureRequest.FLASH_MODE));
        shoot(activity, 2);
        still = CameraHost.captures.get(CameraHost.captures.size() - 1);
        // With flash off, the still request uses plain AE ON and FLASH_MODE_OFF.
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON, value(still, CaptureRequest.CONTROL_AE_MODE));
        assertEquals(CaptureRequest.FLASH_MODE_OFF, value(still, CaptureRequest.FLASH_MODE));
        flash.performClick();
        assertEquals("FLASH_VALUE_AUTO", CameraPrefs.getInstance().getFlashState("0"));

        // The front camera has no LED: its flash is ON, OFF or AUTO, and ON whitens the screen
        // until the picture is there.
        CameraHost.run(activity, 1000);
        // The switch is asynchronous, so the test waits until the front camera is both selected
        // and previewing.
        activity.findViewById(R.id.switch_camera_btn).performClick();
        until(activity, () -> CameraManager.getInstance().isFrontCamera()
                && CameraManager.getInstance().isPreviewStarted());
        CameraHost.run(activity, 1000);
        // Three clicks make a full turn of the front camera's three states, ending at AUTO.
        flash.performClick();
        flash.performClick();
        flash.performClick();
        assertEquals("FLASH_VALUE_AUTO", CameraPrefs.getInstance().getFlashState("1"));
        flash.performClick();
        assertEquals("FLASH_VALUE_ON", CameraPrefs.getInstance().getFlashState("1"));
        // Flash state is stored per camera id, so the back camera's AUTO is untouched.
        assertEquals("FLASH_VALUE_AUTO", CameraPrefs.getInstance().getFlashState("0"));
        CameraHost.run(activity, 1000);
        activity.findViewById(R.id.shutter_btn).performClick();
        FrameLayout screen = activity.findViewById(R.id.module_layout);
        // Right after the press, the module layout's foreground is a white ColorDrawable, cleared
        // once the third picture exists.
        assertEquals(Color.WHITE, ((ColorDrawable) screen.getForeground()).getColor());
        until(activity, () -> shots().size() == 3);
        until(activity, () -> screen.getForeground() == null);
    }

    @Test
    public void collageLayoutsTakeTheirShotsIntoOneSquarePicture() throws Exception {
        CameraActivity activity = CameraHost.start();
        int[] layouts = {R.id.collage_0x12, R.id.collage_0x22, R.id.collage_0x34, R.id.collage_0x43,
                R.id.collage_0x53, R.id.collage_0x69};
        // Shots per layout and the expected square side in pixels, by index: for example the last
        // layout takes 9 shots into 3240 × 3240, the first 2 into 1080 × 1080.
        int[] shots = {2, 2, 4, 3, 3, 9};
        int[] sides = {1080, 1080, 2160, 1080, 1080, 3240};
        // One-element arrays let the lambdas below store what they find.
        Intent[] review = new Intent[1];
        for (int i = 0; i < layouts.length; i++) {
            activity.findViewById(R.id.top_bar_more).performClick();
            PopupWindow[] more = new PopupWindow[1];
            until(activity, () -> (more[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .getLatestPopupWindow()) != null && more[0].isShowing());
            View content = more[0].getContentView();
            content.findViewById(R.id.more_collage_btn).performClick();
            content.findViewById(layouts[i]).performClick();
            // Layout i selects picture mode i + 1; index 0 is not used here.
            assertEquals(CameraActivity.pictureModes[i + 1], activity.getPictureMode());
            for (int shot = 0; shot < shots[i]; shot++) {
                CameraHost.run(activity, 400);
                activity.findViewById(R.id.shutter_btn).performClick();
            }
            // After the last shot of a layout, the activity starts the review screen with the
            // composed picture.
            until(activity, () -> (review[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(ReviewPictureActivity.class.getName(), review[0].getComponent().getClassName());
            SavePictureData data = review[0].getParcelableExtra(ReviewPictureActivity.SAVE_PICTURE_DATA);
            assertEquals(sides[i], data.getWidth());
            assertEquals(sides[i], data.getHeight());
            // The composed JPEG is passed through ObjectStore under BITMAP_DATA, not in the
            // intent.
            byte[] jpeg = (byte[]) ObjectStore.get(ReviewPictureActivity.BITMAP_DATA, false);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without building the bitmap.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
            assertEquals(sides[i], bounds.outWidth);
            assertEquals(sides[i], bounds.outHeight);
            CameraHost.run(activity, 1000);
        }
        // Saved from the review, the last collage is one square picture in the camera folder.
        ReviewPictureActivity screen = Robolectric.buildActivity(ReviewPictureActivity.class, review[0]).setup().get();
        ImageView preview = screen.findViewById(R.id.review_view);
        until(activity, () -> preview.getDrawable() != null);
        screen.findViewById(R.id.save_btn).performClick();
        until(activity, screen::isFinishing);
        // The review screen's result intent carries the saved file's path in the extra path.
        File saved = new File(Shadows.shadowOf(screen).getResultIntent().getStringExtra("path"));
        assertEquals(SdcardStorage.getStorageRoot(), saved.getParent());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        // 3240 is the last layout's side, the same as before saving.
        assertEquals(3240, bounds.outWidth);
        assertEquals(3240, bounds.outHeight);
    }

    @Test
    public void holdingTheShutterTakesABurstOfUpToTwenty() throws Exception {
        CameraActivity activity = CameraHost.start();
        View shutter = activity.findViewById(R.id.shutter_btn);
        // setPressed(true) keeps the shutter held while the long click starts the burst.
        shutter.setPressed(true);
        assertTrue(shutter.performLongClick());
        TextView count = activity.findViewById(R.id.burst_count_text);
        until(activity, () -> shots().size() == 20);
        // Three more seconds while still held show no 21st shot arrives: the burst stops at 20.
        CameraHost.run(activity, 3000);
        assertEquals(20, shots().size());
        assertEquals("20", count.getText().toString());
        String first = shots().get(0).getName();
        // Burst shots add an underscore and a number after the plain name.
        assertTrue(first, first.matches("IMG_\\d{8}_\\d{6}_\\d+\\.jpg"));
        for (File shot : shots()) {
            until(activity, () -> DBManager.getInstance().findImageByPath(shot.getPath()) != null);
        }
        // Letting go hides the counter.
        shutter.setPressed(false);
        until(activity, () -> count.getVisibility() != View.VISIBLE);

        // A hold already let go takes the one shot in hand and stops.
        CameraHost.run(activity, 1000);
        // The button is no longer pressed, so this long click takes one shot.
        shutter.performLongClick();
        until(activity, () -> shots().size() == 21);
        until(activity, () -> count.getVisibility() != View.VISIBLE);
        CameraHost.run(activity, 3000);
        assertEquals(21, shots().size());
    }

    @Test
    public void timedBurstTakesTheSetCountAtTheSetInterval() throws Exception {
        CameraPrefs.getInstance().setTimeBurst(true);
        CameraPrefs.getInstance().setTimeBurstCount(3);
        CameraPrefs.getInstance().setTimeBurstInterval(2);
        CameraActivity activity = CameraHost.start();
        TextView count = activity.findViewById(R.id.burst_count_text);
        TextView time = activity.findViewById(R.id.timed_burst_count_time_view);
        activity.findViewById(R.id.shutter_btn).performClick();
        // The first shot comes on the press itself, so the counter reads 1/3 at once.
        assertEquals("1/3", count.getText().toString());
        // The next shot comes 2.5 s on, with the seconds counted down before it.
        CameraHost.run(activity, 1500);
        assertEquals("1/3", count.getText().toString());
        // After 1.5 s of the 2.5 s gap, one second is left on the countdown.
        assertEquals("1", time.getText().toString());
        CameraHost.run(activity, 1500);
        // At 3 s, the second shot, due at 2.5 s, has been taken.
        assertEquals("2/3", count.getText().toString());
        until(activity, () -> shots().size() == 3);
        assertEquals("3/3", count.getText().toString());
        until(activity, () -> count.getVisibility() != View.VISIBLE);
        // Five more seconds with no new file show the timed burst stopped at its count.
        CameraHost.run(activity, 5000);
        assertEquals(3, shots().size());
        for (File shot : shots()) {
            until(activity, () -> DBManager.getInstance().findImageByPath(shot.getPath()) != null);
        }

        // With no interval the set count is shot at once, as a burst.
        CameraPrefs.getInstance().setTimeBurstInterval(0);
        CameraPrefs.getInstance().setTimeBurstCount(5);
        activity.findViewById(R.id.shutter_btn).performClick();
        // Running total: 3 earlier plus these 5.
        until(activity, () -> shots().size() == 8);
        until(activity, () -> count.getVisibility() != View.VISIBLE);
        assertEquals("5/5", count.getText().toString());
        CameraHost.run(activity, 3000);
        assertEquals(8, shots().size());
        // Neither burst started another activity.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
