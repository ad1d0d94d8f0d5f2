/*
 * Tests the folder picker over Robolectric's external storage. Folders made under the storage root
 * are listed in a ListView, and a tap opens a folder. A tick plus the dialog's OK stores that
 * folder's absolute path under STORAGE_PATH_KEY and finishes with result code 1. A second case
 * checks that going back restores each parent's scroll position. Adapter items are File objects,
 * so entries are located by name through position.
 */
package com.prisario.camerapro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.camera.CameraPrefs;
import photo.hd.video.beauty.camera.R;

/**
 * The storage folder picker: a folder of external storage, ticked and confirmed, is stored as the save path.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFolderActivityTest {

    @Before
    public void freshSettings() throws Exception {
        // Registers the directory that Environment.getExternalStorageDirectory returns, under
        // which the tests make their folders.
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        SplashActivityTest.freshCameraPrefs();
    }

    /**
     * Returns the first adapter index whose File has this name, or -1 when none has.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void tickedFolderBecomesTheStoragePath() {
        File root = Environment.getExternalStorageDirectory();
        File photos = new File(root, "Photos");
        new File(photos, "Trips").mkdirs();
        new File(root, "Music").mkdirs();
        SelectFolderActivity activity = Robolectric.buildActivity(SelectFolderActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.folder_select_list);
        // Folders are listed by name; a tap on Photos opens it, showing Trips.
        int at = position(list, "Photos");
        // Photos sorts after Music by name; a missing Photos would give -1 and fail here too.
        assertTrue(at > position(list, "Music"));
        // With a null view this calls the item listener directly, so no layout is needed to open a
        // folder.
        list.performItemClick(null, at, at);
        assertEquals(0, position(list, "Trips"));
        // The adapter alone has no child views; measuring and laying out creates the row at index
        // 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View trips = list.getChildAt(0);
        assertEquals("Trips", ((TextView) trips.findViewById(R.id.folder_select_item_title)).getText());

        // Ticking the box opens a confirmation dialog; the path is stored once its OK is clicked.
        trips.findViewById(R.id.folder_select_item_box).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.ok_btn).performClick();
        // Runs anything the OK handler posted before the stored path is read.
        ShadowLooper.idleMainLooper();
        // Kept for devices below Android 10; on scoped storage the camera always saves to DCIM/Camera.
        assertEquals(new File(photos, "Trips").getAbsolutePath(),
                CameraPrefs.getInstance().getString("STORAGE_PATH_KEY", null));
        // Result code 1 here, not Activity.RESULT_OK, which is -1.
        assertEquals(1, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * Exact 1080x1920 specs give the list a real height, so it lays out a screenful of rows and
     * can scroll. The measure(0, 0) above is UNSPECIFIED with size 0.
     */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void backReturnsToWhereEachFolderWasScrolled() {
        File root = Environment.getExternalStorageDirectory();
        // Fifty folders, Album10 to Album59, make the top level long enough to scroll. Their names
        // all have two digits, so they sort in number order.
        for (int i = 10; i < 60; i++) {
            new File(root, "Album" + i).mkdirs();
        }
        new File(root, "Photos/Trips/Day1").mkdirs();
        SelectFolderActivity activity = Robolectric.buildActivity(SelectFolderActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.folder_select_list);
        // The user scrolls the top level down, opens Photos, then Trips, and goes back twice.
        layout(list);
        // Scrolls by ten row heights; the first visible position afterwards is where the second
        // back must land.
        list.scrollListBy(10 * list.getChildAt(0).getHeight());
        int scrolled = list.getFirstVisiblePosition();
        assertTrue(scrolled > 0);
        int at = position(list, "Photos");
        list.performItemClick(null, at, at);
        layout(list);
        // Trips is the only folder in Photos, so it sits at index 0.
        list.performItemClick(null, 0, 0);
        layout(list);
        assertEquals(0, position(list, "Day1"));
        activity.onBackPressed();
        layout(list);
        assertEquals(0, position(list, "Trips"));
        activity.onBackPressed();
        layout(list);
        // After backing out of Trips and then Photos, the top level must show the same first row
        // as before Photos was opened.
        assertEquals(scrolled, list.getFirstVisiblePosition());
    }
}
