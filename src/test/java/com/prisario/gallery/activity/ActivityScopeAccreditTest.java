/*
 * Builds a gallery with one synced photo and all-files access denied, then deletes that photo from
 * TrashActivity through ImageOperations.deleteImages. The delete starts ActivityScopeAccredit,
 * which issues an IntentSender request. The test plays the system's part by removing the file and
 * its media row, then returns RESULT_OK to the consent screen. It waits for the delete's callback
 * before checking the database and the disk.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import com.mirezo.library.FileUtil;
import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import app.gallery.util2.ImageOperations;

/**
 * Without all-files access a photo is deleted for good through the system's delete consent, which
 * the consent screen asks for and hands back to the waiting delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityScopeAccreditTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TestMediaStore store;
    private File photo;

    @Before
    public void setUp() throws Exception {
        MainActivityTest.resetGallery(app);
        // MODE_ERRORED denies all-files access, which is the case that routes the delete through
        // the consent screen.
        SettingActivityTest.allFilesAccess(AppOpsManager.MODE_ERRORED);
        store = TestMediaStore.install();
        photo = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/IMG_1.jpg");
        store.addImage(photo, MainActivityTest.at(2024, 2, 1));
        SourceSyncManager.getInstance().startSync();
        // The photo's row must be in the database first, since the test deletes the synced entity.
        TrashActivityTest.waitFor(() -> DBManager.getInstance().getAllImages().size() == 1);
    }

    @Test
    public void deleteConsentGivenDeletesThePhoto() {
        TrashActivity host = Robolectric.buildActivity(TrashActivity.class, new Intent(app, TrashActivity.class)).setup().get();
        ImageEntity image = DBManager.getInstance().getAllImages().get(0);
        // A one-element array lets the callback lambda record the outcome for the later wait.
        boolean[] deleted = new boolean[1];
        ImageOperations.deleteImages(host, Collections.singletonList(image), success -> deleted[0] = success);
        TrashActivityTest.waitFor(() -> Shadows.shadowOf(host).peekNextStartedActivity() != null);
        Intent ask = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityScopeAccredit.class.getName(), ask.getComponent().getClassName());

        ActivityScopeAccredit consent = Robolectric.buildActivity(ActivityScopeAccredit.class, ask).setup().get();
        ShadowActivity.IntentSenderRequest request = Shadows.shadowOf(consent).getLastIntentSenderRequest();
        assertEquals(ActivityScopeAccredit.REQUEST_SCOPE_DELETE_RESULT, request.requestCode);
        // The user agrees, and the system deletes the file and its row.
        assertTrue(photo.delete());
        // Removes the media row whose path matches the photo, the second half of what the system
        // does once consent is given.
        app.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{photo.getPath()});
        Shadows.shadowOf(consent).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        assertTrue(consent.isFinishing());

        // The callback may arrive after the consent screen finishes, so the test waits for it
        // before checking.
        TrashActivityTest.waitFor(() -> deleted[0]);
        assertTrue(DBManager.getInstance().getAllImages().isEmpty());
        assertFalse(photo.exists());
    }
}
