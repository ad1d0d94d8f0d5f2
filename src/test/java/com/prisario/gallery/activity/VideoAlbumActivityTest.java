/*
 * Runs the video album against the test media store. The first test adds one photo and one video
 * and checks that only the video is listed and counted, and that select mode brings up the
 * selection title. The second checks which view-menu entry carries the tick after folder view is
 * chosen. The last reads a video's place from its metadata: once on the details screen opened from
 * the selection menu, and once in the gallery's database after a later sync. addVideo makes the
 * video file and its media store row, and its rows share the photos' table.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.FileUtil;
import com.prisario.gallery.adapter.ImageTimelineAdapter;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import gallery.menu.PopupMenuItem;
import photo.hd.video.beauty.camera.R;

/**
 * The video album lists the device's videos, not its photos, on a timeline, and its select mode
 * shows the selection's title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsVideosAndSelectsThem() throws Exception {
        MainActivityTest.resetGallery(app);
        TestMediaStore store = TestMediaStore.install();
        File camera = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera");
        // The photo is there so that the list and the count can show it being left out.
        store.addImage(new File(camera, "IMG_1.jpg"), MainActivityTest.at(2024, Calendar.MARCH, 10));
        // A video on day 11 with no place in its metadata.
        addVideo(store, "VID_1.mp4", 11, null);

        ActivityController<VideoAlbumActivity> controller = Robolectric.buildActivity(VideoAlbumActivity.class,
                new Intent(app, VideoAlbumActivity.class)).setup();
        VideoAlbumActivity activity = controller.get();
        SourceSyncManager.getInstance().startSync();
        RecyclerView list = MainActivityTest.find(activity.getWindow().getDecorView(), ImageTimelineAdapter.class);
        // one day header and the video
        TrashActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The count label holds 1 in the brackets format: the video alone.
        assertEquals(activity.getString(R.string.brackets_format, 1), ((TextView) activity.findViewById(R.id.pic_count)).getText().toString());

        // Choosing Select from the function menu turns on select mode.
        MainActivityTest.tapMenu(activity.findViewById(R.id.image_main_iv_function_pup), R.string.select);
        ViewFlipper title = activity.findViewById(R.id.title_switcher);
        // The title flipper's child 1 is the selection bar, which shows 0 selected while nothing
        // is chosen.
        assertEquals(1, title.getDisplayedChild());
        assertEquals(activity.getString(R.string.selected_count, 0),
                ((TextView) title.findViewById(R.id.select_count)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void theViewMenuChecksTheFolderViewOnceItIsChosen() throws Exception {
        MainActivityTest.resetGallery(app);
        TestMediaStore.install();
        VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class,
                new Intent(app, VideoAlbumActivity.class)).setup().get();
        // Goes through View as, then Folder, in the menu and its submenu.
        MainActivityTest.tapMenu(activity.findViewById(R.id.image_main_iv_function_pup), R.string.view_as, R.string.folder);
        List<PopupMenuItem> items = activity.getFirstSubPopupItem();
        // After Folder is chosen, the submenu's first entry carries the tick and the second does
        // not.
        assertTrue(items.get(0).hasHookIcon());
        assertFalse(items.get(1).hasHookIcon());
    }

    /** Lists a short video, taken on that day of March 2024 at the place its metadata holds if any, as the device's media store does. */
    private static File addVideo(TestMediaStore store, String name, int day, String location) throws Exception {
        File video = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/" + name);
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Sixteen zero bytes are enough for the file to exist. Length and duration come from
            // the row below, and the place comes from the shadow's metadata.
            out.write(new byte[16]);
        }
        // The shadow retriever returns this location string for the file's path only when one is
        // given.
        if (location != null) {
            ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_LOCATION, location);
        }
        ContentValues values = new ContentValues();
        values.put("_data", video.getAbsolutePath());
        values.put("_size", video.length());
        // datetaken is in milliseconds and date_modified in seconds. No date_added, mime type or
        // display name is set.
        values.put("datetaken", MainActivityTest.at(2024, Calendar.MARCH, day));
        values.put("date_modified", MainActivityTest.at(2024, Calendar.MARCH, day) / 1000);
        values.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        // Same bucket formula as TestMediaStore.addImage, so this video shares a bucket with
        // photos of its folder.
        values.put("bucket_id", video.getParentFile().getAbsolutePath().toLowerCase().hashCode());
        values.put("bucket_display_name", video.getParentFile().getName());
        // A duration of 10000 ms.
        values.put("duration", 10000);
        // The external files URI ends in "file", which where does not filter on, so the row lands
        // in the same table as the photos.
        store.insert(MediaStore.Files.getContentUri("external"), values);
        return video;
    }

    @Test
    public void aVideoShotSouthOfTheEquatorKeepsItsPlaceInItsDetailsAndTheGallery() throws Exception {
        MainActivityTest.resetGallery(app);
        TestMediaStore store = TestMediaStore.install();
        // a video the phone saved with the place it was shot: Sydney, south and east
        addVideo(store, "VID_1.mp4", 11, "-33.8688+151.2093/");
        ActivityController<VideoAlbumActivity> controller = Robolectric.buildActivity(VideoAlbumActivity.class,
                new Intent(app, VideoAlbumActivity.class)).setup();
        VideoAlbumActivity activity = controller.get();
        SourceSyncManager.getInstance().startSync();
        RecyclerView list = MainActivityTest.find(activity.getWindow().getDecorView(), ImageTimelineAdapter.class);
        TrashActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // the video selected, the selection bar's menu shows its details
        MainActivityTest.tapMenu(activity.findViewById(R.id.image_main_iv_function_pup), R.string.select);
        ImageTimelineAdapter adapter = (ImageTimelineAdapter) list.getAdapter();
        // Flat item 0 is cast to ImageEntity and selected directly, with no tap. The cast only
        // holds if that item is the video.
        adapter.getSelectionManager().setItemSelectedAndNotify((ImageEntity) adapter.getFlatItems().get(0), true);
        // The selection bar's menu is found among the views on screen, and its exif entry opens
        // the details screen.
        MainActivityTest.tapMenu(MainActivityTest.shown(activity.getWindow().getDecorView(), R.id.select_menu), R.string.main_exif);
        Intent details = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
        DetailActivity shown = Robolectric.buildActivity(DetailActivity.class, details).setup().get();
        // The details screen shows latitude and longitude as the metadata gives them, signs kept,
        // separated by a comma.
        assertEquals("-33.8688, 151.2093", ((TextView) shown.findViewById(R.id.item_info_location)).getText().toString());

        // a video from Rio, south and west, that the next sync finds: the gallery stores where it was shot
        File rio = addVideo(store, "VID_2.mp4", 12, "-22.9068-043.1729/");
        // A second sync is needed to pick up the row added after the first.
        SourceSyncManager.getInstance().startSync();
        TrashActivityTest.waitFor(() -> {
            ImageEntity stored = DBManager.getInstance().findImageByPath(rio.getAbsolutePath());
            // The row may be stored before its place is read, so the wait lasts until the latitude
            // is no longer 0. A video at exactly latitude 0 would never end this wait.
            return stored != null && stored.getLatitude() != 0;
        });
        ImageEntity stored = DBManager.getInstance().findImageByPath(rio.getAbsolutePath());
        assertEquals(-22.9068, stored.getLatitude(), 1e-9);
        // The metadata's "-043.1729" is stored as -43.1729, a longitude west of Greenwich; both
        // values are checked to within 1e-9.
        assertEquals(-43.1729, stored.getLongitude(), 1e-9);
        controller.pause().stop().destroy();
    }
}
