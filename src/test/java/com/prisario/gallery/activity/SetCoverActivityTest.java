/*
 * Checks that tapping the older of two photos on SetCoverActivity makes that photo the path of the
 * first group that GalleryGroupUtils.loadGroupsWithDefaults returns. Photos dated May 1 and May 2,
 * 2024 in Pictures/Trip are synced first. The first group is then passed to the screen under
 * "group_entity". After the tap the test waits for the screen to finish and reloads the groups to
 * read the cover.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.FileUtil;
import com.prisario.gallery.entity.GroupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util2.AppConfig;
import photo.hd.video.beauty.camera.R;

/**
 * The photo tapped on the set-cover screen becomes the album's cover in the albums list.
 */
@RunWith(RobolectricTestRunner.class)
public class SetCoverActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theTappedPhotoBecomesTheAlbumCover() throws Exception {
        MainActivityTest.resetGallery(app);
        TestMediaStore store = TestMediaStore.install();
        File older = new File(FileUtil.getExternalStoragePath(), "Pictures/Trip/IMG_1.jpg");
        store.addImage(older, MainActivityTest.at(2024, Calendar.MAY, 1));
        store.addImage(new File(older.getParentFile(), "IMG_2.jpg"), MainActivityTest.at(2024, Calendar.MAY, 2));
        SourceSyncManager.getInstance().startSync();
        TrashActivityTest.waitFor(() -> DBManager.getInstance().getAllImages().size() == 2);
        // Takes the first group returned; Pictures/Trip is the only folder seeded.
        GroupEntity trip = GalleryGroupUtils.loadGroupsWithDefaults(app, AppConfig.modeUnused).get(0);

        SetCoverActivity screen = Robolectric.buildActivity(SetCoverActivity.class,
                new Intent(app, SetCoverActivity.class).putExtra("group_entity", trip)).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        // May 2 with the newest photo, then May 1 with the older one
        TrashActivityTest.waitFor(() -> grid.getChildCount() == 4);
        // With the order in the comment above, positions run 0 header, 1 May 2 photo, 2 header, 3
        // May 1 photo, so position 3 is the older photo.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The groups are reloaded only once the screen is finishing, so the check below reads the
        // state after the tap has been handled.
        TrashActivityTest.waitFor(screen::isFinishing);
        assertEquals(older.getAbsolutePath(), GalleryGroupUtils.loadGroupsWithDefaults(app, AppConfig.modeUnused).get(0).getPath());
    }
}
