/*
 * Robolectric tests of ShareActivity's thumbnail list, full-screen preview, share targets and Home
 * button. The open helper starts the screen through ShareActivity.openActivity from a bare caller
 * and builds the started intent into a real activity. The saved helper adds an image in the public
 * Pictures folder to the test media store and returns the content Uri expected in share intents,
 * and target finds a share row by its label. The tests check a single-photo ACTION_SEND, a
 * multi-photo ACTION_SEND_MULTIPLE with Uris in path order, Home finishing two stacked screens,
 * and a file absent from the media store being shared through FileProvider.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import photo.hd.video.beauty.camera.R;

/**
 * The share screen shows the saved photos, hands them to the system chooser or straight to one
 * app, and Home closes the editor's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Each call makes its own caller activity, so the next started intent read from its shadow is
     * the one openActivity sent.
     */
    private static ShareActivity open(ArrayList<String> paths) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.openActivity(caller, paths);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Idling lets work posted during setup run before the test reads the screen's views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A photo the editor saved in the shared pictures folder, listed by the media store. */
    private static Uri saved(TestMediaStore store, String name, ArrayList<String> paths) throws Exception {
        MosaicActivityTest.grantStorage();
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // The store's id forms the expected Uri below, and the path is appended in call order, so
        // two calls give paths and Uris in the same order.
        long id = store.addImage(photo, System.currentTimeMillis());
        paths.add(photo.getAbsolutePath());
        // The expected Uri is the external files collection with the store id appended, and the
        // tests compare it with EXTRA_STREAM.
        return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
    }

    private static View target(ShareActivity activity, String name) {
        RecyclerView targets = activity.findViewById(R.id.recycler_share);
        // Only laid-out children are searched, so a target that is not laid out makes the helper
        // throw.
        for (int i = 0; i < targets.getChildCount(); i++) {
            View item = targets.getChildAt(i);
            // contentEquals compares the label with the CharSequence from getText without
            // converting it to a String.
            if (name.contentEquals(((TextView) item.findViewById(R.id.tv_name)).getText())) {
                return item;
            }
        }
        // Throwing an AssertionError fails the test and names the missing label.
        throw new AssertionError("no share target " + name);
    }

    @Test
    public void onePhotoGoesToChooserAndToOneApp() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        Uri uri = saved(TestMediaStore.install(), "share_one.jpg", paths);
        ShareActivity activity = open(paths);

        RecyclerView thumbnails = activity.findViewById(R.id.recycler_picture);
        // One path gives one thumbnail.
        assertEquals(1, thumbnails.getAdapter().getItemCount());
        // Tapping the thumbnail opens the full-screen preview; back closes it first.
        MosaicActivityTest.tap(thumbnails.getChildAt(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_preview).getVisibility());
        // Back and Home have no art and show their words.
        assertEquals("Back", ((TextView) activity.findViewById(R.id.finishsave_back)).getText().toString());
        assertEquals("Home", ((TextView) activity.findViewById(R.id.finishsave_home)).getText().toString());
        MosaicActivityTest.tap(activity.findViewById(R.id.finishsave_back));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_preview).getVisibility());
        // With the preview open, Back only hides it and must not finish the activity.
        assertTrue(!activity.isFinishing());

        // share_more labels the target that opens the system chooser.
        MosaicActivityTest.tap(target(activity, activity.getString(R.string.share_more)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // For a single photo, the stream is the media store Uri from saved, not a file path.
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // This target's send intent is tied to one app by its package and does not go through the
        // chooser.
        target(activity, activity.getString(R.string.string_whatsapp_1)).performClick();
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", direct.getPackage());
        assertEquals(Intent.ACTION_SEND, direct.getAction());
    }

    @Test
    public void severalPhotosAreSentTogetherAndHomeClosesTheEditor() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        ArrayList<String> paths = new ArrayList<>();
        Uri a = saved(store, "share_a.jpg", paths);
        Uri b = saved(store, "share_b.jpg", paths);
        // An editor screen still open beneath, closed by Home too.
        ShareActivity below = open(new ArrayList<>(paths.subList(0, 1)));
        ShareActivity activity = open(paths);

        RecyclerView thumbnails = activity.findViewById(R.id.recycler_picture);
        assertEquals(2, thumbnails.getAdapter().getItemCount());
        // The first saved photo shows whole and opens its preview.
        MosaicActivityTest.tap(thumbnails.getChildAt(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_preview).getVisibility());
        // Several photos offer the chooser, the folder and one app.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_share)).getAdapter().getItemCount());
        target(activity, activity.getString(R.string.share_more)).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The Uris follow the order of paths: a, then b.
        assertEquals(Arrays.asList(a, b), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        MosaicActivityTest.tap(activity.findViewById(R.id.finishsave_home));
        // Both screens must be finishing, which shows Home closes more than the current activity.
        assertTrue(activity.isFinishing() && below.isFinishing());
    }

    /** A saved photo the media store has not listed yet still goes with the listed one. */
    @Test
    public void aPhotoNotYetListedIsSentWithTheListedOne() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        ArrayList<String> paths = new ArrayList<>();
        Uri listed = saved(store, "share_listed.jpg", paths);
        // This file is written straight to disk and never added to the store, so it has no media
        // store id.
        File unlisted = new File(Environment.getExternalStorageDirectory(), "Pictures/share_unlisted.jpg");
        unlisted.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(unlisted)) {
            // An 8 by 8 bitmap compressed as JPEG at quality 90 gives a real image file on disk.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        paths.add(unlisted.getAbsolutePath());
        // FileProvider keeps each authority's roots for the process; this test's storage is new.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShareActivity activity = open(paths);

        target(activity, activity.getString(R.string.share_more)).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The expected order is the listed file's media store Uri, then the FileProvider Uri of
        // the unlisted file under the app's authority, which follows the order of paths.
        assertEquals(Arrays.asList(listed, FileProvider.getUriForFile(activity,
                        activity.getString(R.string.file_provider_authorities), unlisted)),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }
}
