/*
 * Robolectric tests of the photo preview, opened from the home screen or from an album. setUp
 * clears the gallery, installs a test media store and stores two photos both there and in the
 * database, then gives one of them an address. Each test builds the opening screen, calls
 * openPreviewActivity, takes the intent the shadow recorded and builds the preview from it. The
 * tests then drive the preview through the shownPhoto, rotateRight and tap helpers, which
 * PhotoPreviewIntentActivityTest also calls. Every test ends by destroying the controllers it
 * built.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.mirezo.library.FileUtil;
import com.prisario.camerapro.activity.CameraHost;
import com.prisario.gallery.adapter.ImageTimelineAdapter;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.gallery.sync.DBManager;
import app.gallery.sync.ExecutorHolder;
import app.gallery.sync.SourceSyncManager;
import app.gallery.util2.DateRanges;
import app.gallery.util2.ViewHelper;
import gallery.menu.PopupMenuItem;
import photo.hd.video.beauty.camera.R;

/**
 * The preview pages through the photos it is opened on, shows the place the gallery found for the
 * shown one and marks it as a favorite; its menu turns the shown photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ImageEntity> photos = new ArrayList<>();
    /**
     * Kept so that later tests can add more photos to the same store that setUp filled.
     */
    private TestMediaStore store;

    @Before
    public void setUp() throws Exception {
        MainActivityTest.resetGallery(app);
        // the device lists the photos, so the home screen's sync keeps them
        store = TestMediaStore.install();
        // Adds IMG_1.jpg and IMG_2.jpg to the Camera folder, taken on days 11 and 12.
        for (int i = 1; i <= 2; i++) {
            File file = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/IMG_" + i + ".jpg");
            ImageEntity image = new ImageEntity();
            image.setDateTaken(MainActivityTest.at(2024, 2, 10 + i));
            // The media id that the store returns links this database row to the store's row.
            image.setMediaId(store.addImage(file, image.getDateTaken()));
            image.setPath(file.getAbsolutePath());
            image.setMediaType(1);
            image.setSize(file.length());
            // The bucket id is the hash of the folder path, so both photos share one bucket.
            image.setBucketId(file.getParent().hashCode());
            image.setBucketName("Camera");
            DBManager.getInstance().insertImage(image);
        }
        // The list is read back from the database, so its order and its getData paths are the
        // database's own.
        photos.addAll(DBManager.getInstance().getAllImages());
        // the place of the second photo, found after the list was read
        ImageEntity place = new ImageEntity();
        // updateAddress matches the row by path, so this entity carries only the path and the
        // place.
        place.setPath(photos.get(1).getData());
        place.setLocality("Paris");
        place.setAddress("Paris");
        DBManager.getInstance().updateAddress(place);
    }

    @Test
    public void swipeToTheNextPhotoSeeItsPlaceMakeItAFavoriteAndCopyIt() throws Exception {
        // setup() takes the home screen through create, start and resume, so it stays alive behind
        // the preview.
        ActivityController<MainActivity> homeController = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity home = homeController.get();
        PhotoPreviewActivity.openPreviewActivity(home, photos, 0, null, false);
        // Robolectric does not launch activities by itself; the shadow records the intent and the
        // test builds the preview from it.
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        ViewPager2 pager = preview.findViewById(R.id.preview_view_pager);
        // Polls until the pager's adapter exists and holds both photos.
        TrashActivityTest.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2);
        // the photo and the buttons on it take room on screen
        for (int id : new int[]{R.id.preview_view_pager, R.id.imagePager_back, R.id.imagePager_more, R.id.imagePager_edit,
                R.id.imagePager_delete, R.id.preview_cut, R.id.imagePager_collection, R.id.bottombar_layout}) {
            MainActivityTest.assertOnScreen(preview.findViewById(id));
        }
        // the square photo is fitted to its page and centred
        ScaleImageView shown = shownPhoto(preview);
        // The picture's bounds, mapped through the image matrix, give the rectangle actually drawn
        // on screen.
        RectF drawn = new RectF(shown.getDrawable().getBounds());
        shown.getImageMatrix().mapRect(drawn);
        // A square picture fitted to its page takes the page's shorter side; on a 480 by 800 page
        // it would be 480 wide and centred at (240, 400), within 1 pixel.
        assertEquals(Math.min(pager.getWidth(), pager.getHeight()), drawn.width(), 1);
        assertEquals(pager.getWidth() / 2f, drawn.centerX(), 1);
        assertEquals(pager.getHeight() / 2f, drawn.centerY(), 1);
        // Passing false switches pages at once, with no scroll animation to wait out.
        pager.setCurrentItem(1, false);
        TextView address = preview.findViewById(R.id.preview_addr);
        // The address shown follows the current page, so Paris appears only once the page that has
        // a place is current.
        TrashActivityTest.waitFor(() -> address.getText().toString().equals("Paris"));
        // The tap marks the photo on the current page.
        preview.findViewById(R.id.imagePager_collection).performClick();
        String second = photos.get(1).getData();
        // Polls the database until that photo's row is collected; a missing row counts as not yet
        // done.
        TrashActivityTest.waitFor(() -> {
            for (ImageEntity image : DBManager.getInstance().getAllImages()) {
                if (image.getData().equals(second)) {
                    return image.isCollected();
                }
            }
            return false;
        });
        // Only the second photo's row may be collected; the first must stay unmarked.
        for (ImageEntity image : DBManager.getInstance().getAllImages()) {
            assertEquals(image.getData().equals(second), image.isCollected());
        }
        // the preview's menu copies the photo shown into an album the user picks
        MainActivityTest.tapMenu(preview.findViewById(R.id.imagePager_more), R.string.copy_to);
        Intent albums = Shadows.shadowOf(preview).getNextStartedActivity();
        // The copy goes through the album picker rather than copying at once.
        assertEquals(MoveToAlbumActivity.class.getName(), albums.getComponent().getClassName());
        // A page load still under way must not reach the next test's screens.
        homeController.pause().stop().destroy();
    }

    @Test
    public void rotateRightTurnsThePhotoOnceAndItOpensTurned() throws Exception {
        ActivityController<MainActivity> homeController = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity home = homeController.get();
        PhotoPreviewActivity.openPreviewActivity(home, photos, 0, null, false);
        ActivityController<PhotoPreviewActivity> controller = Robolectric.buildActivity(PhotoPreviewActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup();
        ScaleImageView shown = shownPhoto(controller.get());
        // One right turn through the menu's two levels.
        rotateRight(controller.get().findViewById(R.id.imagePager_more));
        // The view turns by 90 degrees for one right turn.
        assertEquals(90, shown.getOrientation());
        // saved once, with the home screen alive behind the preview
        assertEquals(90, DBManager.getInstance().findImageByPath(photos.get(0).getData()).getOrientation());
        // The preview is closed and then reopened from a list read fresh from the database, so the
        // saved turn has to come from storage.
        controller.pause().stop().destroy();
        PhotoPreviewActivity.openPreviewActivity(home, DBManager.getInstance().getAllImages(), 0, null, false);
        controller = Robolectric.buildActivity(PhotoPreviewActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup();
        assertEquals(90, shownPhoto(controller.get()).getOrientation());
        controller.pause().stop().destroy();
        homeController.pause().stop().destroy();
    }

    @Test
    public void aPhotoTaggedWithATurnShowsAsInTheGridAndRotateRightTurnsBoth() throws Exception {
        // a 400x300 picture that a phone held upright saved with EXIF orientation 6 (a quarter turn)
        File file = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/IMG_3.jpg");
        long id = store.addImage(file, MainActivityTest.at(2024, 2, 20));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 400 by 300 black picture, saved as a JPEG at quality 90.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The store's row gets the file's real size and dimensions, so the sync reads them as they
        // are.
        ContentValues size = new ContentValues();
        size.put("_size", file.length());
        size.put("width", 400);
        size.put("height", 300);
        store.update(MediaStore.Files.getContentUri("external", id), size, null, null);
        ActivityController<MainActivity> homeController = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity home = homeController.get();
        // The sync picks up the new third photo.
        SourceSyncManager.getInstance().startSync();
        RecyclerView grid = MainActivityTest.find(home.getWindow().getDecorView(), ImageTimelineAdapter.class);
        // Three photos give six adapter items, so the grid holds other rows besides the photos;
        // the wait also lasts until the newest thumbnail has a picture.
        TrashActivityTest.waitFor(() -> grid.getAdapter().getItemCount() == 6 && thumbnail(grid).getDrawable() != null);
        // upright in the grid: Glide turns it by its tag
        assertTrue(thumbnail(grid).getDrawable().getIntrinsicHeight() > thumbnail(grid).getDrawable().getIntrinsicWidth());
        CameraHost.tap(thumbnail(grid));
        ActivityController<PhotoPreviewActivity> controller = Robolectric.buildActivity(PhotoPreviewActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup();
        ScaleImageView shown = shownPhoto(controller.get());
        // the file decoded in the background takes the place of Glide's first picture (unless it did already)
        Drawable first = shown.getDrawable();
        // Waits at most about 2 seconds, in 100 rounds of 20 ms, and runs the main looper each
        // round so posted results get delivered.
        for (int i = 0; i < 100 && shown.getDrawable() == first; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(drawnTall(shown));
        rotateRight(controller.get().findViewById(R.id.imagePager_more));
        // The tag's quarter turn plus one right turn make a half turn, so the picture is wide
        // again.
        assertFalse(drawnTall(shown));
        controller.pause().stop().destroy();
        // After the preview closes, the grid's thumbnail shows the new turn as well.
        TrashActivityTest.waitFor(() -> thumbnail(grid).getDrawable().getIntrinsicHeight() < thumbnail(grid).getDrawable().getIntrinsicWidth());
        homeController.pause().stop().destroy();
    }

    @Test
    public void aPhotoSyncedIntoTheAlbumWhileItsPhotoIsPreviewedLeavesThatPhotoShown() throws Exception {
        String root = FileUtil.getExternalStoragePath();
        // Two photos in Pictures/Trip make a Trip album.
        store.addImage(new File(root, "Pictures/Trip/IMG_4.jpg"), MainActivityTest.at(2024, Calendar.MAY, 1));
        store.addImage(new File(root, "Pictures/Trip/IMG_5.jpg"), MainActivityTest.at(2024, Calendar.MAY, 2));
        SourceSyncManager.getInstance().startSync();
        // The two photos from setUp plus the two Trip photos.
        TrashActivityTest.waitFor(() -> DBManager.getInstance().getAllImages().size() == 4);
        GroupEntity trip = null;
        // If several buckets are named Trip, the loop keeps the last one.
        for (GroupEntity group : DBManager.getInstance().getAllBuckets(false)) {
            if (group.getBucketName().equals("Trip")) {
                trip = group;
            }
        }
        ActivityController<AlbumImageActivity> album = Robolectric.buildActivity(AlbumImageActivity.class,
                new Intent(app, AlbumImageActivity.class).putExtra("group_entity", trip)).setup();
        RecyclerView grid = MainActivityTest.find(album.get().getWindow().getDecorView(), ImageTimelineAdapter.class);
        // Waits until all four items are laid out as children, so the view holder clicked next
        // exists.
        TrashActivityTest.waitFor(() -> grid.getAdapter().getItemCount() == 4 && grid.getChildCount() == 4);
        // the album's second photo opens in the preview, with its date
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        ActivityController<PhotoPreviewActivity> controller = Robolectric.buildActivity(PhotoPreviewActivity.class, Shadows.shadowOf(album.get()).getNextStartedActivity()).setup();
        ViewPager2 pager = controller.get().findViewById(R.id.preview_view_pager);
        TextView time = controller.get().findViewById(R.id.preview_time);
        TrashActivityTest.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2);
        // Either date is accepted, because the grid's order decides which photo sits at position
        // 3.
        String shown = time.getText().toString();
        assertTrue(shown, shown.equals(DateRanges.formatYmd(MainActivityTest.at(2024, Calendar.MAY, 1)))
                || shown.equals(DateRanges.formatYmd(MainActivityTest.at(2024, Calendar.MAY, 2))));

        // a newer photo of the album comes in from the device: the preview takes it in and stays on its photo.
        // The full sync tells open screens of new photos; the recent sync, run beside it, stores them
        // silently, so it is held back until the full sync has run
        CountDownLatch fullSyncDone = new CountDownLatch(1);
        // Fills the secondary executor with a task that waits on the latch for at most 30 seconds,
        // so work queued behind it is held back.
        ExecutorHolder.getSecondaryExecutor().execute(() -> {
            try {
                fullSyncDone.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        store.addImage(new File(root, "Pictures/Trip/IMG_6.jpg"), MainActivityTest.at(2024, Calendar.MAY, 3));
        SourceSyncManager.getInstance().startSync();
        try {
            TrashActivityTest.waitFor(() -> pager.getAdapter().getItemCount() == 3);
        } finally {
            // The latch is released even if the wait fails, so later tests are not left behind the
            // blocked task.
            fullSyncDone.countDown();
        }
        // The newer photo joins the list, yet the date stays the same, so the preview is still on
        // the photo it opened.
        assertEquals(shown, time.getText().toString());
        controller.pause().stop().destroy();
        album.pause().stop().destroy();
    }

    /** The grid's newest photo. */
    private static ImageView thumbnail(RecyclerView grid) {
        // Position 1 holds the newest photo, so position 0 is not a photo.
        return grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_image_view);
    }

    /** Whether the photo view draws its picture taller than wide. */
    private static boolean drawnTall(ScaleImageView view) {
        RectF drawn = new RectF(view.getDrawable().getBounds());
        view.getImageMatrix().mapRect(drawn);
        // The picture is mapped through the image matrix, so any turn the view applies counts.
        return drawn.height() > drawn.width();
    }

    /** The current page's photo view, once its photo is loaded. */
    static ScaleImageView shownPhoto(Activity preview) {
        ViewPager2 pager = preview.findViewById(R.id.preview_view_pager);
        // A one-element array, because the lambda can only write through an effectively final
        // reference.
        ScaleImageView[] shown = new ScaleImageView[1];
        TrashActivityTest.waitFor(() -> {
            // The pager's only child is its inner RecyclerView, which holds the view holder for
            // the current page.
            RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
            shown[0] = page == null ? null : page.itemView.findViewById(R.id.preview_image_view);
            // The view is returned only once isReady reports that its picture is loaded.
            return shown[0] != null && shown[0].isReady();
        });
        return shown[0];
    }

    /** More, Rotate, Rotate right: each a finger's tap through its window. */
    static void rotateRight(View more) throws Exception {
        tap(more);
        for (int title : new int[]{R.string.main_rotate, R.string.rotate_right}) {
            // The latest popup is looked up again on each round, because the Rotate row opens a
            // new menu.
            ListView list = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_tip_layout);
            View row = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows are matched by the title resource of their PopupMenuItem; if several rows
                // match, the last one is tapped.
                if (((PopupMenuItem) list.getItemAtPosition(i)).getTitleRes() == title) {
                    row = list.getChildAt(i);
                }
            }
            tap(row);
        }
    }

    private static void tap(View view) throws Exception {
        // Clears ViewHelper's last click time, so quick taps in a row are not dropped as repeats.
        MainActivityTest.setStatic(ViewHelper.class, "lastClickTime", 0L);
        CameraHost.tap(view);
        // Runs one second of main looper time, so the popup or the action started by the tap
        // settles before the next step.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
