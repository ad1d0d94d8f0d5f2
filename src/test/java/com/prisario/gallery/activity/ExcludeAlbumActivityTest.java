/*
 * Syncs two photos in separate folders from a fake media store into the gallery database, opens
 * the exclude-album screen through the albums tab's menu, and switches off the newest album. It
 * then checks that the database keeps one bucket and that the albums tab's groups start with the
 * other album. MainActivityTest's static helpers reset the shared singletons and drive the popup
 * menus. TrashActivityTest.waitFor holds each check until the work on the app's executors and the
 * main looper has made its condition true.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Calendar;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util2.AppConfig;
import photo.hd.video.beauty.camera.R;

/**
 * The exclude screen lists the folder albums, and an excluded one leaves the albums tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcludeAlbumActivityTest {

    /**
     * The Robolectric application; resetGallery rebuilds the database singleton around it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anExcludedAlbumLeavesTheAlbumList() throws Exception {
        // Runs before the store and the paths are read: it clears the cached external storage
        // path, so getExternalStoragePath below resolves against the directory it registers.
        MainActivityTest.resetGallery(app);
        TestMediaStore store = TestMediaStore.install();
        String root = FileUtil.getExternalStoragePath();
        // The two photos fall in different folders, and so in two albums, with Trip's photo taken
        // later than Art's.
        store.addImage(new File(root, "Pictures/Art/IMG_1.jpg"), MainActivityTest.at(2024, Calendar.MARCH, 10));
        store.addImage(new File(root, "Pictures/Trip/IMG_2.jpg"), MainActivityTest.at(2024, Calendar.MAY, 1));
        // The sync copies the store's rows into the database in the background, so the next line
        // waits for both images to arrive.
        SourceSyncManager.getInstance().startSync();
        TrashActivityTest.waitFor(() -> DBManager.getInstance().getAllImages().size() == 2);

        // opened from the albums tab's menu
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivityTest.albumsTab(home.get());
        MainActivityTest.tapMenu(home.get().findViewById(R.id.image_main_iv_function_pup), R.string.exclude_album);
        // Takes the intent that the menu row started, so the exclude screen opens with whatever
        // extras the home screen put in it.
        Intent opened = Shadows.shadowOf(home.get()).getNextStartedActivity();
        ActivityController<ExcludeAlbumActivity> screen = Robolectric.buildActivity(ExcludeAlbumActivity.class, opened).setup();
        RecyclerView list = screen.get().findViewById(R.id.recyclerview);
        // newest first
        TrashActivityTest.waitFor(() -> list.getChildCount() == 2);
        // Trip's photo is the newer of the two, so in a newest-first list its album is the first
        // child.
        View row = list.getChildAt(0);
        assertEquals("Trip", ((TextView) row.findViewById(R.id.album_item_title)).getText().toString());
        row.findViewById(R.id.exclude_switch).performClick();
        // Waits until that bucket query returns one entry, which shows the switch's change has
        // reached the database.
        TrashActivityTest.waitFor(() -> DBManager.getInstance().getBucketsExcluding(AppConfig.modeUnused).size() == 1);
        // The screen is paused, as leaving it would pause it, before the albums tab's groups are
        // loaded again.
        screen.pause();
        // With Trip excluded, Art now heads the loaded groups.
        assertEquals("Art", GalleryGroupUtils.loadGroupsWithDefaults(app, AppConfig.modeUnused).get(0).getBucketName());
        // Destroys the home screen so that no load it started can reach a later test.
        home.pause().stop().destroy();
    }
}
