/*
 * Syncs two photos from different folders and opens AddSelectPictureActivity for a new folder
 * named Holiday. It selects all, confirms the copy dialog, and checks that the picker returns
 * RESULT_OK with both files in the album folder. The album entity is built by hand, and the
 * parent's filesystem stats are faked so the copy has room.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.mirezo.library.FileUtil;
import com.prisario.gallery.entity.GroupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Calendar;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.FileUtils;
import photo.hd.video.beauty.camera.R;

/**
 * A new album is filled from the picker: the photos picked are copied into the album's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSelectPictureActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickedPhotosAreCopiedIntoTheNewAlbum() throws Exception {
        MainActivityTest.resetGallery(app);
        TestMediaStore store = TestMediaStore.install();
        String root = FileUtil.getExternalStoragePath();
        store.addImage(new File(root, "DCIM/Camera/IMG_1.jpg"), MainActivityTest.at(2024, Calendar.MARCH, 10));
        store.addImage(new File(root, "Pictures/Trip/IMG_2.jpg"), MainActivityTest.at(2024, Calendar.MAY, 1));
        SourceSyncManager.getInstance().startSync();
        TrashActivityTest.waitFor(() -> DBManager.getInstance().getAllImages().size() == 2);
        // the album the new-album dialog hands on, where there is free space
        String path = FileUtils.folderFile("Holiday").getAbsolutePath();
        // Registers 1 << 20 (1,048,576) total, free and available blocks on the folder's parent,
        // so a free-space check there sees ample room.
        ShadowStatFs.registerStats(new File(path).getParentFile(), 1 << 20, 1 << 20, 1 << 20);
        GroupEntity album = new GroupEntity();
        album.setAlbumPath(path);
        // The bucket id is the hash of the lowercased path, so the same path in any letter case
        // gives the same id.
        album.setBucketId(path.toLowerCase().hashCode());
        album.setBucketName("Holiday");
        Intent intent = new Intent(app, AddSelectPictureActivity.class)
                .putExtra("group_entity", album).putExtra("data_type", AppConfig.modeUnused);
        AddSelectPictureActivity picker = Robolectric.buildActivity(AddSelectPictureActivity.class, intent).setup().get();
        // both photos, each under its day
        TrashActivityTest.waitFor(() -> picker.findViewById(R.id.load_anim_view).getVisibility() != android.view.View.VISIBLE);
        picker.findViewById(R.id.image_to_select_all).performClick();
        // Select all shows its count in the title, here both synced photos.
        assertEquals("Selected 2", ((TextView) picker.findViewById(R.id.title_name)).getText().toString());
        picker.findViewById(R.id.image_to_complete).performClick();
        // The complete button opens a confirm dialog, and the copy runs once its OK is clicked.
        Dialog copy = ShadowDialog.getLatestDialog();
        copy.findViewById(R.id.dialog_button_ok).performClick();
        // The copy ends with the picker finishing, so the test waits for that before checking the
        // result code and the files.
        TrashActivityTest.waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertTrue(new File(path, "IMG_1.jpg").exists() && new File(path, "IMG_2.jpg").exists());
    }
}
