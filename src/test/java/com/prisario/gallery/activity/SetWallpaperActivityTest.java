/*
 * Drives a photo from PhotoPreviewIntentActivity's set-up-photos menu item, through the
 * lock-screen button of the dialog it shows, into SetWallpaperActivity. The test then taps apply
 * and checks that the wallpaper service got exactly one lock-screen picture and a success toast
 * was shown. The preview is opened by an ACTION_VIEW content URI built from the id the test store
 * returns. The HostWallpaper shadow, installed by @Config on the test method, keeps the which flag
 * of each non-empty setBitmap call in a static list. The test reads that list after clearing it
 * just before the tap.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.mirezo.library.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import gallery.menu.PopupMenuItem;
import photo.hd.video.beauty.camera.R;

/**
 * "Set as" on a shown photo offers the wallpaper targets; the lock screen one opens the wallpaper
 * screen on the photo, and applying it gives the lock screen the picture the screen shows. The
 * host's wallpaper service (Robolectric's own cannot load on SDK 35) is the shadow below.
 */
@RunWith(RobolectricTestRunner.class)
public class SetWallpaperActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(shadows = HostWallpaper.class)
    public void photoSetAsLockScreenWallpaper() throws Exception {
        MainActivityTest.resetGallery(app);
        TestMediaStore store = TestMediaStore.install();
        File photo = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/IMG_1.jpg");
        // The id returned by the store becomes the last path segment of the external images
        // content URI that the preview opens.
        long id = store.addImage(photo, MainActivityTest.at(2024, Calendar.MARCH, 10));
        Intent view = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id))
                .setClass(app, PhotoPreviewIntentActivity.class);
        ActivityController<PhotoPreviewIntentActivity> preview = Robolectric.buildActivity(PhotoPreviewIntentActivity.class, view).setup();
        ViewPager2 pager = preview.get().findViewById(R.id.preview_view_pager);
        // The pager gets its adapter only after the preview has loaded the photo, so the menu is
        // not used before then.
        TrashActivityTest.waitFor(() -> pager.getAdapter() != null);

        // The menu callback is called directly with an item built from the string resource; the
        // second argument is null.
        preview.get().onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.set_up_photos), null);
        Dialog setAs = ShadowDialog.getLatestDialog();
        setAs.findViewById(R.id.dialog_set_lock_screen).performClick();
        assertFalse(setAs.isShowing());
        // The intent the preview started is reused to build SetWallpaperActivity, so its extras
        // reach the wallpaper screen unchanged.
        Intent intent = Shadows.shadowOf(preview.get()).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SetWallpaperActivity> controller = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup();
        SetWallpaperActivity activity = controller.get();
        View apply = activity.findViewById(R.id.crop_complete);
        // The apply button is hidden until it becomes visible, so the test waits for that before
        // reading its label or tapping it.
        TrashActivityTest.waitFor(() -> apply.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.set_lock_screen), ((TextView) activity.findViewById(R.id.crop_complete_text)).getText().toString());
        // The list is static and outlives the test, so it is cleared to count only the calls made
        // by this tap.
        HostWallpaper.set.clear();
        apply.performClick();
        TrashActivityTest.waitFor(activity::isFinishing);
        // Equality with a one-element list means setBitmap was called once with a non-empty
        // picture, and only for the lock screen.
        assertEquals(List.of(WallpaperManager.FLAG_LOCK), HostWallpaper.set);
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // The preview's controller is taken through pause, stop and destroy so the activity does
        // not stay alive after the test.
        preview.pause().stop().destroy();
    }

    /** The device's wallpaper service: it keeps which screens were given a picture. */
    @Implements(WallpaperManager.class)
    public static class HostWallpaper {
        /**
         * Static, because Robolectric creates one shadow per WallpaperManager instance and the
         * test reads the list through the class.
         */
        static final List<Integer> set = new ArrayList<>();

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
            // the crop of the shown picture, at the screen's size
            if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                set.add(which);
            }
            // Returns 1 as the wallpaper id, a non-zero value.
            return 1;
        }
    }
}
