/*
 * Walks the SD card grant screen end to end. It opens the screen through ActivityAccredit.open,
 * clicks confirm and checks the folder picker request. It then hands back a tree URI as the
 * picker's result and checks what is stored and that the screen finishes. tearDown destroys the
 * screen and clears the stored URI.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.prisario.file.dialog.ActivityAccredit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import app.media2.DocumentUriPreferences;
import photo.hd.video.beauty.camera.R;

/**
 * The SD card grant screen opens the system's folder picker and keeps the card's tree it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAccreditTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<ActivityAccredit> controller;

    @After
    public void tearDown() {
        controller.destroy();
        // The preferences object outlives the test's application: no card is granted for the next.
        DocumentUriPreferences.getInstance().setDocumentUri(null);
    }

    @Test
    public void pickedSdCardTreeIsKept() {
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        // open starts the screen on the application, so its intent is taken from the application's
        // started activities and the screen is built from it.
        ActivityAccredit.open(app, 0, false);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ActivityAccredit.class, intent).setup();
        ActivityAccredit activity = controller.get();
        activity.findViewById(R.id.dialog_button_confirm).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/ABCD-1234%3A");
        // The result is delivered under the picker's own intent so it matches the request the
        // screen made.
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        // The stored value is the tree's still-encoded last segment, not the whole URI, while the
        // persisted permission is held on the full tree URI.
        assertEquals("ABCD-1234%3A", DocumentUriPreferences.getInstance().getDocumentUri());
        assertEquals(tree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(activity.isFinishing());
    }
}
