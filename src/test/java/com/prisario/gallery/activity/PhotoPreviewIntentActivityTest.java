package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.photoeditor.activity.CropImageActivity;
import com.prisario.photoeditor.manager.params.EditorParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import app.gallery.util2.DateRanges;
import photo.hd.video.beauty.camera.R;

/**
 * Another app opens a photo of the device's media store: the preview shows it, adds it to the
 * gallery, and its crop button opens the editor's crop on it, saving beside it; a deleted photo
 * gives way to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewIntentActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Another app asks to view the media store's photo of that id: the preview opens on it. */
    private ActivityController<PhotoPreviewIntentActivity> open(long id) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), "image/jpeg");
        intent.setClass(app, PhotoPreviewIntentActivity.class);
        ActivityController<PhotoPreviewIntentActivity> controller = Robolectric.buildActivity(PhotoPreviewIntentActivity.class, intent).setup();
        ViewPager2 pager = controller.get().findViewById(R.id.preview_view_pager);
        TrashActivityTest.waitFor(() -> pager.getAdapter() != null);
        return controller;
    }

    @Test
    public void openedPhotoIsShownCroppedAndSetAs() throws Exception {
        MainActivityTest.resetGallery(app);
        TestMediaStore store = TestMediaStore.install();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File photo = new File(folder, "IMG_1.jpg");
        long id = store.addImage(photo, MainActivityTest.at(2024, Calendar.MARCH, 11));
        ActivityController<PhotoPreviewIntentActivity> controller = open(id);
        PhotoPreviewIntentActivity activity = controller.get();
        ViewPager2 pager = activity.findViewById(R.id.preview_view_pager);
        assertEquals(1, pager.getAdapter().getItemCount());
        // the photo is known to the gallery from now on
        assertEquals(photo.getAbsolutePath(), DBManager.getInstance().findImageByPath(photo.getAbsolutePath()).getData());

        activity.findViewById(R.id.preview_cut).performClick();
        Intent crop = null;
        // a feature interstitial, if one is loaded, is shown and closed first
        for (int i = 0; i < 10 && (crop = Shadows.shadowOf(app).getNextStartedActivity()) == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        EditorParams params = crop.getParcelableExtra(EditorParams.EXTRA_PARAMS);
        assertEquals(photo.getAbsolutePath(), params.getPhotoPath());
        assertEquals(folder.getAbsolutePath(), params.getSavePath());

        // the preview's menu turns the photo shown and saves the turn
        PhotoPreviewActivityTest.shownPhoto(activity);
        PhotoPreviewActivityTest.rotateRight(activity.findViewById(R.id.imagePager_more));
        assertEquals(90, DBManager.getInstance().findImageByPath(photo.getAbsolutePath()).getOrientation());

        // the preview's menu offers to set the photo as the wallpaper
        MainActivityTest.tapMenu(activity.findViewById(R.id.imagePager_more), R.string.set_up_photos);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_set_home_screen).isShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void deletingTheFirstPhotoShowsTheDateOfTheNextOne() throws Exception {
        MainActivityTest.resetGallery(app);
        // without all-files access the delete is for good, through the system's consent
        SettingActivityTest.allFilesAccess(AppOpsManager.MODE_ERRORED);
        TestMediaStore store = TestMediaStore.install();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File newer = new File(folder, "IMG_2.jpg");
        long newerTaken = MainActivityTest.at(2024, Calendar.MAY, 2);
        long olderTaken = MainActivityTest.at(2024, Calendar.MARCH, 11);
        long id = store.addImage(newer, newerTaken);
        store.addImage(new File(folder, "IMG_1.jpg"), olderTaken);
        SourceSyncManager.getInstance().startSync();
        TrashActivityTest.waitFor(() -> DBManager.getInstance().getAllImages().size() == 2);
        ActivityController<PhotoPreviewIntentActivity> controller = open(id);
        PhotoPreviewIntentActivity activity = controller.get();
        ViewPager2 pager = activity.findViewById(R.id.preview_view_pager);
        assertEquals(2, pager.getAdapter().getItemCount());
        // the newest photo comes first and is the one shown
        TextView date = activity.findViewById(R.id.preview_time);
        assertEquals(DateRanges.formatYmd(newerTaken), date.getText().toString());

        activity.findViewById(R.id.imagePager_delete).performClick();
        TrashActivityTest.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent ask = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityScopeAccredit.class.getName(), ask.getComponent().getClassName());
        ActivityScopeAccredit consent = Robolectric.buildActivity(ActivityScopeAccredit.class, ask).setup().get();
        ShadowActivity.IntentSenderRequest request = Shadows.shadowOf(consent).getLastIntentSenderRequest();
        // The user agrees, and the system deletes the file and its row.
        assertTrue(newer.delete());
        app.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{newer.getPath()});
        Shadows.shadowOf(consent).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);

        // the older photo is shown, with its own date
        TrashActivityTest.waitFor(() -> pager.getAdapter().getItemCount() == 1);
        assertEquals(DateRanges.formatYmd(olderTaken), date.getText().toString());
        controller.pause().stop().destroy();
    }
}
