/*
 * Runs the trash screen against a real file on the host's external storage, with all-files access
 * granted and a 30-day trash time. moveToTrash deletes the photo through ImageOperations and waits
 * for the trash list to show it. The first test follows the file into the hidden folder and the
 * hidden database, restores it, trashes it again and empties the trash. The second test trashes
 * two photos with different dates, restores the one the preview opened on, and waits for the
 * other's date to show. waitFor, which the other tests of this package share, lets background work
 * finish while draining the main looper.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.FileUtil;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.DateRanges;
import app.gallery.util2.ImageOperations;
import belnefen.HiddenImageDao;
import photo.hd.video.beauty.camera.R;

/**
 * A photo deleted with all-files access goes to the hidden trash folder and the hidden database,
 * shows in the trash screen, comes back on restore, and goes for good when the trash is emptied.
 */
@RunWith(RobolectricTestRunner.class)
public class TrashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Gives the host an external storage volume at this path, where the photo and the hidden
        // folder are created.
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        // The user has given all-files access, which turns the trash on.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Trashed items are kept 30 days, as set when all-files access was given.
        AppSettings.getInstance().setTrashTime(30);
        AppConfig.columnCount = 30;
        // StatFs for external storage reports 1 << 20 (1048576) blocks as total, free and
        // available, so any free-space check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        photo = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/IMG_1.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A decodable 8x8 JPEG, so the trash list can load it as an image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The photo has to be at its original path, as after setUp or a restore, and the trash list
     * has to be empty, or the wait for exactly one item fails. Media type 1 is MediaStore's value
     * for images.
     */
    private void moveToTrash(TrashActivity activity) {
        ImageEntity entity = new ImageEntity();
        entity.setPath(photo.getAbsolutePath());
        entity.setMediaType(1);
        entity.setDateTaken(photo.lastModified());
        entity.setSize(photo.length());
        ImageOperations.deleteImages(activity, Collections.singletonList(entity), null);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void trashedPhotoIsListedRestoredAndEmptied() throws Exception {
        TrashActivity activity = Robolectric.buildActivity(TrashActivity.class, new Intent(app, TrashActivity.class)).setup().get();
        moveToTrash(activity);
        // the trashed photo shows in the list, below the note on how long it is kept
        RecyclerView shown = activity.findViewById(R.id.recyclerview);
        MainActivityTest.assertOnScreen(activity.findViewById(R.id.trash_auto_clear_tag));
        MainActivityTest.assertOnScreen(shown);
        // The adapter count can rise before the list lays out a child, so the child is waited for
        // separately.
        waitFor(() -> shown.getChildCount() == 1);
        MainActivityTest.assertOnScreen(shown.getChildAt(0).findViewById(R.id.item_image_view));
        List<ImageEntity> trashed = HiddenImageDao.getInstance().loadTrashed();
        assertEquals(1, trashed.size());
        // The hidden copy's path comes from the database row, while original data keeps the path
        // the photo came from.
        File hidden = new File(trashed.get(0).getData());
        assertFalse(photo.exists());
        assertTrue(hidden.getPath().contains("/.ijoyHide/"));
        assertTrue(hidden.exists());
        assertEquals(photo.getAbsolutePath(), trashed.get(0).getOriginalData());

        activity.findViewById(R.id.image_main_tv_restore).performClick();
        // Restore asks for confirmation in a dialog, and its OK button starts the restore.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // The file moves back in the background, so the test waits for both ends of the move.
        waitFor(() -> photo.exists() && !hidden.exists());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(HiddenImageDao.getInstance().loadTrashed().isEmpty());

        moveToTrash(activity);
        // Trashing again makes a new hidden file, so its path is read from the database again.
        File hiddenAgain = new File(HiddenImageDao.getInstance().loadTrashed().get(0).getData());
        // Emptying the trash is reached from the screen's function pop-up menu.
        MainActivityTest.tapMenu(activity.findViewById(R.id.image_main_iv_function_pup), R.string.trash_empty);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(() -> !hiddenAgain.exists());
        waitFor(() -> HiddenImageDao.getInstance().loadTrashed().isEmpty());
        // Emptying deletes only the hidden copy; nothing is written back to the original path.
        assertFalse(photo.exists());
    }

    @Test
    public void restoringTheFirstOfTwoInThePreviewShowsTheDateOfTheOther() throws Exception {
        TrashActivity activity = Robolectric.buildActivity(TrashActivity.class, new Intent(app, TrashActivity.class)).setup().get();
        File other = new File(photo.getParentFile(), "IMG_2.jpg");
        Files.copy(photo.toPath(), other.toPath(), StandardCopyOption.REPLACE_EXISTING);
        List<ImageEntity> photos = new ArrayList<>();
        // One day is 86400000 ms.
        long day = 24 * 60 * 60 * 1000L;
        for (File file : new File[]{photo, other}) {
            ImageEntity entity = new ImageEntity();
            entity.setPath(file.getAbsolutePath());
            entity.setMediaType(1);
            // The first photo is dated 1600000000000 ms and the second 40 days (3456000000 ms)
            // later, far enough apart for their dates to differ, which is checked below.
            entity.setDateTaken(1600000000000L + photos.size() * 40 * day);
            entity.setSize(file.length());
            photos.add(entity);
        }
        ImageOperations.deleteImages(activity, photos, null);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Both photos have to be laid out in the list before the first child can be clicked.
        waitFor(() -> list.getChildCount() == 2);
        // the first of the two opens in the trash preview, with its date
        list.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        PhotoPreviewTrashActivity preview = Robolectric.buildActivity(PhotoPreviewTrashActivity.class, opened).setup().get();
        TextView time = preview.findViewById(R.id.preview_time);
        String[] dates = {DateRanges.formatYmd(photos.get(0).getDateTaken()), DateRanges.formatYmd(photos.get(1).getDateTaken())};
        assertNotEquals(dates[0], dates[1]);
        String first = time.getText().toString();
        // The list's order is not asserted, so the preview may open on either photo, and the date
        // that must show after the restore is the other one.
        assertTrue(first, first.equals(dates[0]) || first.equals(dates[1]));
        String second = first.equals(dates[0]) ? dates[1] : dates[0];

        // restoring it leaves the other one, whose date now shows
        MainActivityTest.tapMenu(preview.findViewById(R.id.imagePager_share), R.string.main_restore);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // Once the restore finishes, one photo remains in the hidden database, and the preview
        // moves on to it.
        waitFor(() -> HiddenImageDao.getInstance().loadTrashed().size() == 1);
        waitFor(() -> second.equals(time.getText().toString()));
    }

    /**
     * Checks the condition before each 20 ms sleep, for at most 1000 rounds (about 20 seconds), so
     * a condition that already holds returns at once without idling. The sleep gives background
     * threads time, and idling the main looper runs whatever they posted to it. An interrupt, or a
     * condition still false at the end, fails the test with an AssertionError.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
