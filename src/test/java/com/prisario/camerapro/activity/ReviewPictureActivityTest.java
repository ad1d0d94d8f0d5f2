/*
 * Tests the picture review screen with Robolectric. A 64x48 JPEG goes to
 * ReviewPictureActivity.open as the camera would send it, and the started intent is replayed into
 * the screen. Saving must finish with RESULT_OK and a path to an IMG_ file in a Camera folder that
 * decodes 64 wide. Other cases check that a save tap during filtering does not finish the screen,
 * and that a save failed by a plain file at the storage root can be retried. The preview and save
 * complete off the main thread, so every wait alternates sleeping with idling the main looper.
 */
package com.prisario.camerapro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.ImageView;

import com.prisario.camerapro.entity.CameraViewLayoutInfo;
import com.prisario.camerapro.entity.SavePictureData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import filter.ImageFilter;
import storage.SdcardStorage;
import photo.hd.video.beauty.camera.R;

/**
 * Reviewing a shot before it is kept: save writes the picture and hands its path back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewPictureActivityTest {

    @Before
    public void freshSettings() throws Exception {
        // Registers an external storage directory so the save has a place to write.
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        SplashActivityTest.freshCameraPrefs();
    }

    /** Opens the review the way the camera does, with a 64x48 JPEG shot. */
    private static ReviewPictureActivity review() throws InterruptedException {
        // A null filter shows the shot as taken.
        ReviewPictureActivity activity = open(null);
        ImageView preview = activity.findViewById(R.id.review_view);
        // Up to 100 turns of 20 ms sleep and 50 ms looper time, about 2 s, until the decoded
        // preview is set.
        for (int i = 0; i < 100 && preview.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no preview shown", preview.getDrawable());
        return activity;
    }

    private static ReviewPictureActivity open(ImageFilter filter) {
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank bitmap at quality 90 is enough, since only the saved width is checked later.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        SavePictureData data = new SavePictureData(64, 48, false, 0.5f, 0.5f, -1f, -1, -1, null);
        data.setLayoutInfo(new CameraViewLayoutInfo(0, Gravity.CENTER, 480, 640));
        ReviewPictureActivity.open(camera, jpeg.toByteArray(), filter, data, null);
        // Robolectric only records the start, so the intent is taken back and the review screen
        // built from it.
        Intent intent = Shadows.shadowOf(camera).getNextStartedActivity();
        return Robolectric.buildActivity(ReviewPictureActivity.class, intent).setup().get();
    }

    @Test
    public void saveWritesTheShotAndReturnsItsPath() throws Exception {
        ReviewPictureActivity activity = review();
        activity.findViewById(R.id.save_btn).performClick();
        // Polls up to about 2 s until the save done off the main thread finishes the screen.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        File saved = new File(Shadows.shadowOf(activity).getResultIntent().getStringExtra("path"));
        // The name must be IMG_, eight digits, an underscore, six digits and .jpg; the failure
        // message shows the actual name.
        assertTrue(saved.getName(), saved.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals("Camera", saved.getParentFile().getName());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the size, enough to show the file holds the 64-wide shot.
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertEquals(64, bounds.outWidth);
    }

    @Test
    public void saveWhileTheShotIsStillFilteredDoesNothing() throws Exception {
        // the shot is still being filtered when save is tapped
        CountDownLatch filtering = new CountDownLatch(1);
        CountDownLatch tapped = new CountDownLatch(1);
        // Whatever thread calls getThumbRes is held here: it releases filtering, then waits up to
        // 5 s for tapped. The save click therefore lands while filtering is under way.
        ReviewPictureActivity activity = open(new ImageFilter() {
            @Override
            public int getThumbRes() {
                filtering.countDown();
                try {
                    tapped.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                return 0;
            }
        });
        // Waits until the filter has been entered, so the tap cannot come before filtering starts.
        assertTrue(filtering.await(5, TimeUnit.SECONDS));
        activity.findViewById(R.id.save_btn).performClick();
        // Lets the filter return only after the click has been made.
        tapped.countDown();
        ImageView preview = activity.findViewById(R.id.review_view);
        // A fixed 50 turns, about 1 s, because the expected outcome is that the screen does not
        // finish, so there is nothing to poll for.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no preview shown", preview.getDrawable());
        assertFalse("saved before the picture was ready", activity.isFinishing());
    }

    @Test
    public void aSaveThatFailsCanBeTappedAgain() throws Exception {
        ReviewPictureActivity activity = review();
        // the camera folder cannot be written: a file stands where it should be
        File folder = new File(SdcardStorage.getStorageRoot());
        folder.getParentFile().mkdirs();
        // createNewFile returns true only when nothing existed at that path, so a file is sure to
        // stand where the folder would go.
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.save_btn).performClick();
        // Twenty-five turns, about half a second, for the failed save to come back.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertFalse(activity.isFinishing());
        // Removing the file lets the second tap create the folder. The screen must accept this
        // second tap after the first one failed.
        assertTrue(folder.delete());
        activity.findViewById(R.id.save_btn).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
