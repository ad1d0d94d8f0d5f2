/*
 * Robolectric tests that drive the photo picker from stored images to its result. Each test resets
 * the gallery, adds images to a test media store, starts a sync and polls until the database holds
 * them. It then opens the picker through EditorLauncher from a bare host activity and builds the
 * started intent into a real PhotoSelectActivity. The first test checks that a single tap in mode
 * 0 starts the editor on that file. The second test picks two photos in mode 1 and checks the tray
 * after a delete.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.FileUtil;
import com.prisario.gallery.activity.MainActivityTest;
import com.prisario.gallery.activity.TestMediaStore;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import photo.hd.video.beauty.camera.R;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectActivityTest {

    /**
     * Robolectric's application for the current test, used here only to reset the gallery state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** E1: in mode 0 a tapped photo opens the editor on that photo. */
    @Test
    public void pickedPhotoOpensEditor() throws Exception {
        MainActivityTest.resetGallery(app);
        // The file sits under the camera folder of external storage, and its absolute path is
        // later compared with the editor intent's data path.
        File file = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/IMG_1.jpg");
        TestMediaStore.install().addImage(file, System.currentTimeMillis());
        // as on the app's first start in a new process
        SourceSyncManager.getInstance().startSync();
        // A bare Activity serves as the caller, so the intent EditorLauncher starts can be read
        // back from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker opens only after the sync has put at least one photo in the database, which
        // is the one cell the grid is then expected to show.
        MosaicActivityTest.await(() -> !DBManager.getInstance().getPhotosList().isEmpty());
        // Request code 1; mode 0 with a max count of 1 is the single-pick case that the test
        // expects to lead straight to the editor.
        EditorLauncher.openPhotoSelect(host, 1, new PhotoSelectCallback(), new PhotoSelectParams().setMode(0).setMaxCount(1));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        // Robolectric does not launch a started intent by itself, so the picker is built from it
        // by hand.
        PhotoSelectActivity activity = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvPhoto);
        MosaicActivityTest.await(() -> grid.getChildCount() == 1);
        // A device has been up longer than the picker's double-tap guard.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid.getChildAt(0).performClick();
        Intent editor = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // Matching the data path to the file's absolute path shows that the editor received the
        // tapped photo and not just any photo.
        assertEquals(file.getAbsolutePath(), editor.getData().getPath());
    }

    /**
     * E1: in mode 1 (collage) the picked photos stand side by side in the tray, each whole on
     * screen, and a pick's delete takes it out.
     */
    @Test
    public void picksShowInTheTrayAndDeleteTakesOneOut() throws Exception {
        MainActivityTest.resetGallery(app);
        TestMediaStore store = TestMediaStore.install();
        store.addImage(new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/IMG_1.jpg"), System.currentTimeMillis());
        // The second image is 60000 ms older, which gives the two rows distinct timestamps.
        store.addImage(new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/IMG_2.jpg"), System.currentTimeMillis() - 60000);
        SourceSyncManager.getInstance().startSync();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Waiting for exactly two rows means both images are synced before the grid is expected to
        // show two cells.
        MosaicActivityTest.await(() -> DBManager.getInstance().getPhotosList().size() == 2);
        // Mode 1 with a max count of 9 allows several picks, so the taps fill the tray.
        EditorLauncher.openPhotoSelect(host, 1, new PhotoSelectCallback(), new PhotoSelectParams().setMode(1).setMaxCount(9));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        PhotoSelectActivity activity = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvPhoto);
        MosaicActivityTest.await(() -> grid.getChildCount() == 2);
        MosaicActivityTest.tap(grid.getChildAt(0));
        MosaicActivityTest.tap(grid.getChildAt(1));
        RecyclerView tray = activity.findViewById(R.id.rvSelectPhoto);
        // The tray must lay out one child per pick before the children's views can be tapped.
        MosaicActivityTest.await(() -> tray.getChildCount() == 2);
        // the second pick shows whole beside the first (its photo takes no tap)
        MosaicActivityTest.tap(tray.getChildAt(1).findViewById(R.id.photo_thumb));
        MosaicActivityTest.tap(tray.getChildAt(0).findViewById(R.id.photo_delete));
        // Counting the adapter's items rather than the laid-out children checks the data right
        // after the delete, with no wait for another layout pass.
        assertEquals(1, tray.getAdapter().getItemCount());
    }
}
