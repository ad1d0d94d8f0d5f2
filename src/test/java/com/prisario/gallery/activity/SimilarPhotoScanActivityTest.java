/*
 * Checks SimilarPhotoScanActivity from scan to result screen. setUp syncs three photos from
 * DCIM/Camera and replaces the third with a JPEG checkerboard. The test waits for the scan to
 * start SimilarPhotoActivity and reads the groups stored in ObjectStore under "group_entity". It
 * expects one group holding exactly IMG_1 and IMG_2. It then builds the result screen from the
 * same intent, selects all, and checks that the selection menu's details entry starts
 * DetailActivity.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.FileUtil;
import com.mirezo.library.ObjectStore;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import app.gallery.util2.AppConfig;
import photo.hd.video.beauty.camera.R;

/**
 * The similar-photo scan hashes the photos and opens the result screen with the look-alikes
 * grouped, leaving a photo that looks different out.
 */
@RunWith(RobolectricTestRunner.class)
public class SimilarPhotoScanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The camera folder is shared by setUp, which writes into it, and the test, which builds the
     * expected paths from it.
     */
    private File camera;

    @Before
    public void setUp() throws Exception {
        MainActivityTest.resetGallery(app);
        TestMediaStore store = TestMediaStore.install();
        camera = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera");
        for (int i = 1; i <= 3; i++) {
            // Month 2 equals Calendar.MARCH, so the three photos are dated 1, 2 and 3 March 2024.
            store.addImage(new File(camera, "IMG_" + i + ".jpg"), MainActivityTest.at(2024, 2, i));
        }
        // The third photo is a checkerboard; the other two stay plain.
        Bitmap checks = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // Squares of 8 by 8 pixels alternate on the parity of x/8 + y/8. For example,
                // (0,0) is white, (8,0) is black and (8,8) is white again, giving an 8 by 8 board.
                checks.setPixel(x, y, (x / 8 + y / 8) % 2 == 0 ? Color.WHITE : Color.BLACK);
            }
        }
        // The checkerboard is written over IMG_3.jpg after addImage and before the sync.
        try (FileOutputStream out = new FileOutputStream(new File(camera, "IMG_3.jpg"))) {
            checks.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SourceSyncManager.getInstance().startSync();
        // Waits until all three photos are in the database, counted through the modeNone media
        // filter.
        TrashActivityTest.waitFor(() -> DBManager.getInstance().getImagesByMediaFilter(AppConfig.modeNone).size() == 3);
    }

    @Test
    public void lookAlikePhotosFormOneGroup() throws Exception {
        SimilarPhotoScanActivity activity = Robolectric.buildActivity(SimilarPhotoScanActivity.class,
                new Intent(app, SimilarPhotoScanActivity.class)).setup().get();
        // peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
        TrashActivityTest.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SimilarPhotoActivity.class.getName(), opened.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ImageGroupEntity> groups = (List<ImageGroupEntity>) ObjectStore.get("group_entity", false);
        // One group only: the checkerboard photo does not join the two plain ones.
        assertEquals(1, groups.size());
        Set<String> paths = new HashSet<>();
        for (Object image : groups.get(0).getImages()) {
            paths.add(((ImageEntity) image).getData());
        }
        // The paths are compared as sets, so the order of the images within the group does not
        // matter.
        assertEquals(Set.of(new File(camera, "IMG_1.jpg").getPath(), new File(camera, "IMG_2.jpg").getPath()), paths);

        // The result screen lists the group: its title and its two photos.
        SimilarPhotoActivity result = Robolectric.buildActivity(SimilarPhotoActivity.class, opened).setup().get();
        RecyclerView list = result.findViewById(R.id.recyclerview);
        // Three items: the group's title row and its two photos.
        TrashActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // the look-alike selected, the selection bar's menu shows its details
        result.findViewById(R.id.select_all).performClick();
        // With every item selected, the selection bar's menu is opened and its details entry
        // chosen.
        MainActivityTest.tapMenu(result.findViewById(R.id.select_menu), R.string.main_exif);
        assertEquals(DetailActivity.class.getName(), Shadows.shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
