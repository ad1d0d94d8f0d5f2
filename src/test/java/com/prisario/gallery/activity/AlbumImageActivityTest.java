/*
 * Tests AlbumImageActivity against three synced photos, two of them in a Trip folder, which
 * syncTrip builds before returning the Trip bucket. Each test opens the album's screen with that
 * bucket and drives it, mostly through its more menu. Between them they cover the column count,
 * adding photos, the selection bar, sorting by name, home screen shortcuts on a normal and a
 * denying phone, and the aperture in a photo's details. Each test keeps its screen controller in
 * screen, which tearDown pauses, stops and destroys.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.dialog.CommenMaterialDialog;
import com.mirezo.library.FileUtil;
import com.prisario.gallery.adapter.ImageGridAdapter;
import com.prisario.gallery.adapter.ImageTimelineAdapter;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import app.shortcut.ShortcutUtil;
import gallery.menu.PopupMenuItem;
import photo.hd.video.beauty.camera.R;

/**
 * One album's screen: its photos under their days, the grid's columns, and adding photos to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumImageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by every test; tearDown shuts down whichever screen it holds last.
     */
    private ActivityController<AlbumImageActivity> screen;

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    /**
     * Resets the gallery, adds three dated photos to the test media store and waits until sync has
     * stored all three. IMG_1 lands in Camera, while IMG_2 and IMG_3 land in Trip on two different
     * days. Returns the last bucket named Trip, or null if there is none.
     */
    private GroupEntity syncTrip() throws Exception {
        MainActivityTest.resetGallery(app);
        TestMediaStore store = TestMediaStore.install();
        String root = FileUtil.getExternalStoragePath();
        store.addImage(new File(root, "DCIM/Camera/IMG_1.jpg"), MainActivityTest.at(2024, Calendar.MARCH, 10));
        store.addImage(new File(root, "Pictures/Trip/IMG_2.jpg"), MainActivityTest.at(2024, Calendar.MAY, 1));
        store.addImage(new File(root, "Pictures/Trip/IMG_3.jpg"), MainActivityTest.at(2024, Calendar.MAY, 2));
        SourceSyncManager.getInstance().startSync();
        TrashActivityTest.waitFor(() -> DBManager.getInstance().getAllImages().size() == 3);
        GroupEntity trip = null;
        for (GroupEntity group : DBManager.getInstance().getAllBuckets(false)) {
            if (group.getBucketName().equals("Trip")) {
                trip = group;
            }
        }
        return trip;
    }

    @Test
    // a phone's height, so the grid keeps room below the title's buttons
    @Config(qualifiers = "w360dp-h800dp")
    public void anAlbumShowsItsPhotosInTheChosenColumnsAndAddsPhotos() throws Exception {
        GroupEntity trip = syncTrip();

        screen = Robolectric.buildActivity(AlbumImageActivity.class,
                new Intent(app, AlbumImageActivity.class).putExtra("group_entity", trip)).setup();
        AlbumImageActivity activity = screen.get();
        RecyclerView grid = MainActivityTest.find(activity.getWindow().getDecorView(), ImageTimelineAdapter.class);
        // two photos under two day headers, drawn on screen
        TrashActivityTest.waitFor(() -> grid.getAdapter().getItemCount() == 4 && grid.getChildCount() == 4);
        // The span count check confirms that the display columns choice reached the grid's layout
        // manager.
        MainActivityTest.tapMenu(activity.findViewById(R.id.image_main_iv_function_pup), R.string.display_columns, 2);
        TrashActivityTest.waitFor(() -> ((GridLayoutManager) grid.getLayoutManager()).getSpanCount() == 2);
        // Calls the activity's menu handler directly with a title-only item and no view, bypassing
        // the popup.
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.add_photos), null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AddSelectPictureActivity.class.getName(), next.getComponent().getClassName());
        // The add-photos screen gets the album entity under group_entity, the extra that
        // AddSelectPictureActivity is started with elsewhere.
        assertEquals("Trip", ((GroupEntity) next.getParcelableExtra("group_entity")).getBucketName());

        // the title bar shows until a long press starts a selection, then the selection bar
        MainActivityTest.assertOnScreen(activity.findViewById(R.id.back));
        MainActivityTest.assertOnScreen(activity.findViewById(R.id.photo_name));
        assertFalse(activity.findViewById(R.id.select_delete).isShown());
        grid.getChildAt(1).performLongClick();
        for (int id : new int[]{R.id.select_delete, R.id.select_unfavorite, R.id.select_share}) {
            MainActivityTest.assertOnScreen(activity.findViewById(id));
        }
        assertFalse(activity.findViewById(R.id.back).isShown());
    }

    /** The file names of the photos the album's grid shows, in order. */
    private static String names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Each item is cast to ImageEntity, so the list read here must hold photos only;
        // List.toString gives the bracketed, comma-separated form the tests compare against.
        for (Object item : ((ImageGridAdapter) grid.getAdapter()).getItems()) {
            names.add(new File(((ImageEntity) item).getData()).getName());
        }
        return names.toString();
    }

    @Test
    public void theGridSortsByNameAndReversesOnce() throws Exception {
        GroupEntity trip = syncTrip();
        screen = Robolectric.buildActivity(AlbumImageActivity.class,
                new Intent(app, AlbumImageActivity.class).putExtra("group_entity", trip)).setup();
        AlbumImageActivity activity = screen.get();
        View more = activity.findViewById(R.id.image_main_iv_function_pup);
        // Switches to the plain grid first, and the grid is looked up by its adapter type only
        // after the switch.
        MainActivityTest.tapMenu(more, R.string.view_as, R.string.view_as_grid);
        RecyclerView grid = MainActivityTest.find(activity.getWindow().getDecorView(), ImageGridAdapter.class);
        MainActivityTest.tapMenu(more, R.string.sort_by, R.string.sort_by_image_name);
        // Only the two Trip photos are listed, and by name IMG_2 comes before IMG_3.
        TrashActivityTest.waitFor(() -> names(grid).equals("[IMG_2.jpg, IMG_3.jpg]"));
        // Reverse flips the current name order, so one tap gives IMG_3 then IMG_2.
        MainActivityTest.tapMenu(more, R.string.sort_by, R.string.sort_reverse);
        TrashActivityTest.waitFor(() -> names(grid).equals("[IMG_3.jpg, IMG_2.jpg]"));
    }

    @Test
    public void aHomeScreenShortcutOpensItsAlbum() throws Exception {
        GroupEntity trip = syncTrip();
        screen = Robolectric.buildActivity(AlbumImageActivity.class,
                new Intent(app, AlbumImageActivity.class).putExtra("group_entity", trip)).setup();
        ShortcutUtil.createShortcut(screen.get(), trip);
        // Pinning may complete after createShortcut returns, so the test waits for a pinned
        // shortcut to appear.
        TrashActivityTest.waitFor(() -> !ShortcutManagerCompat.getShortcuts(app, ShortcutManagerCompat.FLAG_MATCH_PINNED).isEmpty());
        Intent shortcut = ShortcutManagerCompat.getShortcuts(app, ShortcutManagerCompat.FLAG_MATCH_PINNED).get(0).getIntent();
        // The first screen is shut down here because tearDown only reaches the one stored last.
        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(AlbumImageActivity.class, shortcut).setup();
        // Opening from the shortcut's intent alone must still find the Trip album, as its title
        // shows.
        assertEquals("Trip", ((TextView) screen.get().findViewById(R.id.photo_name)).getText().toString());
    }

    @Test
    public void aPhoneThatDeniesShortcutsAsksForThePermissionInsteadOfPinning() throws Exception {
        GroupEntity trip = syncTrip();
        // a MIUI phone on which the app's home screen shortcut permission is turned off
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        Shadows.shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(10017, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        screen = Robolectric.buildActivity(AlbumImageActivity.class,
                new Intent(app, AlbumImageActivity.class).putExtra("group_entity", trip)).setup();
        ShortcutUtil.createShortcut(screen.get(), trip);
        // Runs queued main-thread work so the permission dialog is shown before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommenMaterialDialog);
        // No shortcut is pinned while the permission is denied.
        assertTrue(ShortcutManagerCompat.getShortcuts(app, ShortcutManagerCompat.FLAG_MATCH_PINNED).isEmpty());
    }

    @Test
    public void aPhotoShotAtF8ShowsF8InItsDetails() throws Exception {
        GroupEntity trip = syncTrip();
        // the album's newest photo, from a phone that stored its aperture both as the f-number and
        // as the APEX value 6
        ExifInterface exif = new ExifInterface(new File(FileUtil.getExternalStoragePath(), "Pictures/Trip/IMG_3.jpg").getAbsolutePath());
        // Both tags are written as rationals into the file on disk before the screen opens, so the
        // details screen reads them from there.
        exif.setAttribute(ExifInterface.TAG_F_NUMBER, "8/1");
        // An APEX aperture value of 6 is f/2^(6/2) = f/8, so the two tags agree and the row should
        // read f/8.0 either way.
        exif.setAttribute(ExifInterface.TAG_APERTURE_VALUE, "6/1");
        exif.saveAttributes();
        screen = Robolectric.buildActivity(AlbumImageActivity.class,
                new Intent(app, AlbumImageActivity.class).putExtra("group_entity", trip)).setup();
        AlbumImageActivity activity = screen.get();
        RecyclerView grid = MainActivityTest.find(activity.getWindow().getDecorView(), ImageTimelineAdapter.class);
        TrashActivityTest.waitFor(() -> grid.getAdapter().getItemCount() == 4 && grid.getChildCount() == 4);
        // selected by a long press, its details open from the selection's menu
        grid.getChildAt(1).performLongClick();
        MainActivityTest.tapMenu(MainActivityTest.shown(activity.getWindow().getDecorView(), R.id.select_menu), R.string.main_exif);
        Intent details = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
        DetailActivity shown = Robolectric.buildActivity(DetailActivity.class, details).setup().get();
        String exifRow = ((TextView) shown.findViewById(R.id.item_info_exif_data)).getText().toString();
        // The row's text is the failure message, so a mismatch shows what was actually displayed.
        assertTrue(exifRow, exifRow.contains("f/8.0"));
    }
}
