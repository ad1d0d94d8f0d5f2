/*
 * Checks, under Robolectric, that a photo seeded into the test media store and synced into the
 * gallery database comes back as its file URI with RESULT_OK when tapped. It checks this first in
 * PickImageActivity, opened on the photo's album, and then in PickPhotoActivity, opened by a
 * get-content request. Both image pick and get-content intents must resolve to PickPhotoActivity.
 * firstPhoto forces a fixed layout on each list so the RecyclerView creates rows the test can tap.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.FileUtil;
import com.prisario.gallery.adapter.PickAdapter;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import photo.hd.video.beauty.camera.R;

/**
 * The album picker lists the album's photos and hands the tapped one back to its caller; another
 * app's pick or get-content request for an image opens the photo picker, which does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappedPhotoIsReturned() throws Exception {
        // The reset runs before the store is installed and the sync started, because the wait
        // below expects exactly one image in the database.
        MainActivityTest.resetGallery(app);
        TestMediaStore store = TestMediaStore.install();
        File photo = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/IMG_2.jpg");
        store.addImage(photo, System.currentTimeMillis());
        // Both activities read their photos from DBManager, so the sync must have stored the row
        // before either activity is built.
        SourceSyncManager.getInstance().startSync();
        TrashActivityTest.waitFor(() -> DBManager.getInstance().getAllImages().size() == 1);
        ImageEntity entity = DBManager.getInstance().getAllImages().get(0);
        // The album is built by hand with id 0 and the name Camera. Only its bucket id is copied
        // from the synced row, so it names the bucket the photo was filed under.
        GroupEntity album = new GroupEntity(0, "Camera");
        album.setBucketId(entity.getBucketId());

        Intent intent = new Intent(app, PickImageActivity.class).putExtra("group_entity", album);
        Activity activity = Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The list can fill after setup, so the test polls. Each poll runs firstPhoto again, which
        // lays the list out anew.
        TrashActivityTest.waitFor(() -> firstPhoto(list) != null);
        firstPhoto(list).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The expected data is the file-scheme URI of the photo's absolute path, the same file the
        // store was given.
        assertEquals(Uri.fromFile(photo), shadow.getResultIntent().getData());

        // another app's request for a photo opens the photo picker, which hands the tapped one back
        for (String action : new String[]{Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT}) {
            // Resolution uses the application's package manager with no flags, so it is matched
            // against the activities this app declares.
            ResolveInfo found = app.getPackageManager().resolveActivity(new Intent(action).setType("image/*"), 0);
            assertEquals(PickPhotoActivity.class.getName(), found.activityInfo.name);
        }
        // setClassName pins the request to PickPhotoActivity, so building the activity does not
        // depend on the resolution checked just above.
        Intent request = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").setClassName(app, PickPhotoActivity.class.getName());
        Activity picker = Robolectric.buildActivity(PickPhotoActivity.class, request).setup().get();
        // The picker's list is found by its adapter type anywhere in the window's decor view.
        RecyclerView photos = MainActivityTest.find(picker.getWindow().getDecorView(), PickAdapter.class);
        TrashActivityTest.waitFor(() -> firstPhoto(photos) != null);
        firstPhoto(photos).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals(Uri.fromFile(photo), Shadows.shadowOf(picker).getResultIntent().getData());
    }

    /**
     * Measures the list at exactly 480 by 800 and lays it out, so the RecyclerView binds rows
     * without a real window. It returns the first child that holds an item_image_view, so rows
     * without one are skipped. It returns null while no such row exists.
     */
    private static View firstPhoto(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.item_image_view) != null) {
                return child;
            }
        }
        return null;
    }
}
