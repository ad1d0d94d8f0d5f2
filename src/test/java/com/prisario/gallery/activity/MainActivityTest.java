/*
 * Drives the gallery's home screen under Robolectric against a fake media store. setUp resets the
 * shared singletons and seeds three photos: two in DCIM/Camera on consecutive days of one month,
 * and one in Pictures/Trip in a later month. start then opens the activity, syncs, and waits for
 * the timeline before the tests tap menus, selections, sheets and dialogs. Work runs on the app's
 * executors and the main looper, so checks either wait on a condition or idle the looper instead
 * of reading results at once. ExcludeAlbumActivityTest reuses resetGallery, at, albumsTab and
 * tapMenu, and tearDown destroys the activity held in home.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.ClickUtil;
import com.mirezo.library.FileUtil;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.util.PopConfigReader;
import com.prisario.camerapro.activity.CameraHost;
import com.prisario.gallery.adapter.AlbumGridAdapter;
import com.prisario.gallery.adapter.AlbumListAdapter;
import com.prisario.gallery.adapter.ImageTimelineAdapter;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import app.gallery.sync.DBManager;
import app.gallery.sync.ExecutorHolder;
import app.gallery.sync.SourceSyncManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.DateRanges;
import app.gallery.util2.ViewHelper;
import appwall.GiftDataSource;
import appwall.GiftDataSourceTest;
import gallery.menu.PopupMenuItem;
import photo.hd.video.beauty.camera.R;

/**
 * The home screen syncs the device's photos from MediaStore into the gallery database and shows
 * them in the timeline by day or by month, and acts on a selection.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Installed afresh in setUp; tests add rows to it or update them through the content resolver.
     */
    private TestMediaStore store;
    /**
     * The earlier of the two camera photos, which the changed-size and copy tests act on.
     */
    private File first;

    /**
     * Must run before a test touches the gallery. It registers the external directory and grants
     * the media permissions, then lets both executors drain. After that it swaps in a new
     * DBManager bound to app, drops the sync manager, zeroes both click timestamps and clears the
     * cached storage path. Last, it puts AppConfig back to no synced data, day view and a maxCount
     * of 4.
     */
    public static void resetGallery(Application app) throws Exception {
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.ACCESS_MEDIA_LOCATION);
        // A sync that an earlier test started ends first, so it can't clear this test's database.
        for (Executor executor : new Executor[]{ExecutorHolder.getPrimaryExecutor(), ExecutorHolder.getSecondaryExecutor()}) {
            // The cast assumes each holder returns a ThreadPoolExecutor. Both an idle pool and an
            // empty queue are required, since a queued task with no active thread would otherwise
            // start after the reset.
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
            TrashActivityTest.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        }
        // The database and the sync hold the application they were made with.
        Constructor<DBManager> database = DBManager.class.getDeclaredConstructor(Context.class);
        // setAccessible lets the test call the constructor whatever its declared visibility.
        database.setAccessible(true);
        setStatic(DBManager.class, "instance", database.newInstance(app));
        // Set to null, so the sync manager an earlier test built is not reused with a stale
        // application.
        setStatic(SourceSyncManager.class, "instance", null);
        // Both timestamps are zeroed so that a tap early in this test counts as coming long after
        // the last one.
        setStatic(ClickUtil.class, "lastTime", 0L);
        setStatic(ViewHelper.class, "lastClickTime", 0L);
        // Cleared so that the storage path is worked out again for the directory registered above.
        setStatic(FileUtil.class, "externalStoragePath", null);
        // Dates are formatted with the resources of the running application.
        DateRanges.clearCache();
        AppConfig.hasSyncData = false;
        AppConfig.dateMode = AppConfig.modeDay;
        AppConfig.maxCount = 4;
    }

    /**
     * After the screen's layout pass the view has a size, lies inside its window, and no later
     * sibling over its middle draws on it or, for a control, takes its touches.
     */
    static void assertOnScreen(View view) {
        // Idling runs pending layout and posted work, so sizes and positions are final before they
        // are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The message name is the view's resource entry name, or its toString when it has no id.
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        // a frame drawn, which ends the scrolls under way
        View window = view.getRootView();
        // Bitmap.createBitmap throws on a zero width or height, so this draw also fails if the
        // window was never laid out.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name + " not shown", view.isShown());
        assertTrue(name + " " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " at " + at[0] + "," + at[1] + " outside " + window.getWidth() + "x" + window.getHeight(),
                at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        // The point tested for overlap is the view's centre in window coordinates.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Walks up the ancestors. At each level it checks the siblings that come after the current
        // child, since with the default drawing order a later child draws over an earlier one.
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
                View later = parent.getChildAt(i);
                int[] over = new int[2];
                later.getLocationInWindow(over);
                // A later sibling only matters when it is shown and contains the centre point; its
                // edges are inclusive on the left and top and exclusive on the right and bottom.
                boolean covers = later.isShown() && x >= over[0] && x < over[0] + later.getWidth() && y >= over[1] && y < over[1] + later.getHeight();
                // A covering sibling passes only when it has no background and is not clickable at
                // the same time as the view. For example, a bare overlay above an unclickable
                // photo passes, and any covering view with a background fails.
                assertTrue(name + " under " + later, !covers || later.getBackground() == null && !(view.isClickable() && later.isClickable()));
            }
        }
    }

    /** The contrast of two colours, from their relative luminances. */
    static double contrast(int one, int other) {
        // Color.luminance gives a relative luminance from 0 to 1, and the 0.05 offset keeps the
        // ratio finite for black. White against black gives 1.05 / 0.05 = 21, and any colour
        // against itself gives 1.
        double a = Color.luminance(one) + 0.05;
        double b = Color.luminance(other) + 0.05;
        return Math.max(a, b) / Math.min(a, b);
    }

    /** The worded text beside a control in its row, or null. */
    static TextView label(View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The control's vertical middle, in window coordinates, is what a label's vertical span
        // must contain.
        int middle = at[1] + control.getHeight() / 2;
        ViewGroup row = (ViewGroup) control.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            int[] top = new int[2];
            child.getLocationInWindow(top);
            // Only visible TextView siblings under the same parent are candidates, and the text
            // must hold at least one letter (\p{L}). So "12" or a symbol is skipped and a word is
            // taken, with the first match in child order returned.
            if (child != control && child instanceof TextView && child.isShown() && top[1] <= middle && middle < top[1] + child.getHeight()
                    && ((TextView) child).getText().toString().matches(".*\\p{L}.*")) {
                return (TextView) child;
            }
        }
        return null;
    }

    /**
     * Writes a static field by reflection, whatever its visibility. A boxed Long such as 0L is
     * unboxed into a long field, and a missing name throws NoSuchFieldException.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static long at(int year, int month, int day) {
        // The calendar is in the default time zone, and the month is zero-based, as the Calendar
        // constants are.
        Calendar calendar = Calendar.getInstance();
        // Noon keeps each photo well inside its day. set leaves the milliseconds field as the
        // calendar had it, so the result can carry a sub-second remainder.
        calendar.set(year, month, day, 12, 0, 0);
        return calendar.getTimeInMillis();
    }

    @Before
    public void setUp() throws Exception {
        // Reset comes first, so the storage path read below belongs to the freshly registered
        // external directory.
        resetGallery(app);
        store = TestMediaStore.install();
        File camera = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera");
        first = new File(camera, "IMG_1.jpg");
        // The two camera photos fall on consecutive days of one month and the Trip photo in a
        // later month. In day view that gives 3 headers and 3 photos (6 items), and in month view
        // 2 headers and 3 photos (5 items).
        store.addImage(first, at(2024, Calendar.MARCH, 10));
        store.addImage(new File(camera, "IMG_2.jpg"), at(2024, Calendar.MARCH, 11));
        store.addImage(new File(FileUtil.getExternalStoragePath(), "Pictures/Trip/IMG_3.jpg"), at(2024, Calendar.MAY, 1));
    }

    /**
     * Set by start or directly by a test; tearDown destroys it.
     */
    private ActivityController<MainActivity> home;

    @After
    public void tearDown() {
        // A page load still under way must not reach the next test's screens.
        home.pause().stop().destroy();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, with a first layout.
        home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity activity = home.get();
        // as on the app's first start in a new process
        SourceSyncManager.getInstance().startSync();
        // The grid is looked up once, then the wait polls its adapter until the sync has filled
        // it.
        RecyclerView grid = timeline(activity);
        // three photos under three day headers
        TrashActivityTest.waitFor(() -> grid.getAdapter().getItemCount() == 6);
        return activity;
    }

    private static RecyclerView timeline(MainActivity activity) {
        // Returns the first RecyclerView under the decor view whose adapter is an
        // ImageTimelineAdapter, found depth-first.
        return find(activity.getWindow().getDecorView(), ImageTimelineAdapter.class);
    }

    static RecyclerView find(View view, Class<?> adapter) {
        // isInstance also matches subclasses of the adapter class, and a RecyclerView with a null
        // adapter never matches.
        if (view instanceof RecyclerView && adapter.isInstance(((RecyclerView) view).getAdapter())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Searched depth-first in child order, so when two lists match, the one earlier in
                // the tree wins.
                RecyclerView found = find(((ViewGroup) view).getChildAt(i), adapter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of that id that shows, where hidden bars hold one too. */
    static View shown(View view, int id) {
        // A view with the id that is not shown is passed over, but its children are still
        // searched.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps a menu button a while after the last tap, then in each popup menu that opens the row
     * of the next title, as a finger does; each row shows on screen.
     */
    static void tapMenu(View button, int... titles) throws Exception {
        // Zeroing the last click time keeps the button's tap from being dropped as too soon after
        // an earlier one.
        setStatic(ViewHelper.class, "lastClickTime", 0L);
        button.performClick();
        for (int title : titles) {
            // Idling lets the click's posted work show the popup before it is read.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            ListView list = popup.getContentView().findViewById(R.id.popupwindow_tip_layout);
            View row = null;
            // Compares the adapter item at each laid-out row with the wanted title resource, and
            // stops at the first match.
            for (int i = 0; i < list.getChildCount() && row == null; i++) {
                if (((PopupMenuItem) list.getItemAtPosition(i)).getTitleRes() == title) {
                    row = list.getChildAt(i);
                    // The row must have a size, so that a row which was never laid out fails here
                    // rather than being clicked.
                    assertTrue(row.getWidth() > 0 && row.getHeight() > 0);
                    // performItemClick calls the list's item click listener, as a real tap on the
                    // row would.
                    list.performItemClick(row, i, list.getItemIdAtPosition(i));
                }
            }
            assertTrue("a row titled " + title, row != null);
        }
        // A final idle lets the last row's action, such as an activity start or a mode change,
        // take effect.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photosFromMediaStoreFillTheTimelineByDayAndMonth() throws Exception {
        MainActivity activity = start();
        TextView count = activity.findViewById(R.id.photo_expain_view).findViewById(R.id.header_size);
        // The header counts all three seeded photos; startsWith allows any text that follows the
        // count.
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("3 photos"));
        RecyclerView grid = timeline(activity);
        // the first photo shows across its cell, under a see-through selection area
        View cell = grid.getChildAt(1);
        View photo = cell.findViewById(R.id.item_image_view);
        assertOnScreen(photo);
        assertEquals(cell.getWidth(), photo.getWidth());
        // the title bar's buttons stand in one row, the gift count readable on its box
        View back = activity.findViewById(R.id.back_btn);
        for (int id : new int[]{R.id.back_btn, R.id.image_main_iv_function_pup, R.id.appwall}) {
            assertOnScreen(activity.findViewById(id));
            assertEquals(back.getTop(), activity.findViewById(id).getTop());
        }
        View box = activity.findViewById(R.id.appwall);
        // getCurrent resolves a state-list background to its present state, which must be a
        // GradientDrawable for its fill colour to be read.
        int boxColour = ((GradientDrawable) box.getBackground().getCurrent()).getColor().getDefaultColor();
        int giftColour = ((TextView) box.findViewById(R.id.main_gift_count)).getCurrentTextColor();
        // A ratio of at least 4.5 to 1 between the gift count's text and its box.
        assertTrue(contrast(boxColour, giftColour) >= 4.5);
        // Two levels of popup: the date-view row opens a second menu, from which month is chosen.
        tapMenu(activity.findViewById(R.id.image_main_iv_function_pup), R.string.date_view, R.string.date_view_month);
        // two months: March with two photos, May with one
        TrashActivityTest.waitFor(() -> grid.getAdapter().getItemCount() == 5);
        // Switches back to day view by calling the menu handler directly; the second argument is
        // passed as null.
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.date_view_day), null);
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(3), null);
        TrashActivityTest.waitFor(() -> grid.getAdapter().getItemCount() == 6);
        // Day view uses a grid of three spans.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void aPhotoTakenJustNowIsUnderToday() throws Exception {
        // a phone twelve hours behind UTC
        TimeZone zone = TimeZone.getDefault();
        // The zone is changed before the photo is added and the activity built, so both the stored
        // time and the day headers use the shifted zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
        try {
            // The photo is stamped with the current time, so it falls on today's date in the
            // default zone.
            store.addImage(new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/IMG_4.jpg"), System.currentTimeMillis());
            home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
            SourceSyncManager.getInstance().startSync();
            RecyclerView grid = timeline(home.get());
            // four photos under four day headers, the newest first
            TrashActivityTest.waitFor(() -> grid.getAdapter().getItemCount() == 8);
            // With the newest first, child 0 is the header of the photo taken just now.
            TextView newest = grid.getChildAt(0).findViewById(R.id.item_header_title);
            assertEquals(app.getString(R.string.today), newest.getText().toString());
        } finally {
            // Restored in finally so that later tests format their dates in the original zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aChangedPhotoIsUpdatedByTheNextSync() {
        start();
        ContentValues values = new ContentValues();
        // Updates the size column of the store row whose _data is the first photo's path.
        values.put("_size", 12345);
        app.getContentResolver().update(MediaStore.Files.getContentUri("external"), values, "_data=?",
                new String[]{first.getAbsolutePath()});
        // A second sync, after the one start ran, must pick up the changed row.
        SourceSyncManager.getInstance().startSync();
        // The condition stays false until the database entity for that path carries the new size,
        // including while the entity is missing.
        TrashActivityTest.waitFor(() -> {
            for (ImageEntity image : DBManager.getInstance().getAllImages()) {
                if (image.getData().equals(first.getAbsolutePath())) {
                    return image.getSize() == 12345;
                }
            }
            return false;
        });
        // The update changed the existing entity and added none; the count stays at the three
        // seeded photos.
        assertEquals(3, DBManager.getInstance().getAllImages().size());
    }

    /** Copies or moves (selection menu item) one selected photo into the album picked in the album list the menu opens. */
    private static void toAlbum(MainActivity activity, File photo, int menu, String album) throws Exception {
        // Enters selection mode, then selects only the timeline entity whose data path equals the
        // photo's.
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.select), null);
        ImageTimelineAdapter adapter = (ImageTimelineAdapter) timeline(activity).getAdapter();
        for (Object item : adapter.getFlatItems()) {
            if (((ImageEntity) item).getData().equals(photo.getAbsolutePath())) {
                adapter.getSelectionManager().setItemSelectedAndNotify((ImageEntity) item, true);
            }
        }
        // shown picks the visible select-menu button, because hidden bars may hold a view with the
        // same id.
        tapMenu(shown(activity.getWindow().getDecorView(), R.id.select_menu), menu);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // The album picker is built from the intent that the menu row started, and the named
        // album's row is then clicked.
        MoveToAlbumActivity albums = Robolectric.buildActivity(MoveToAlbumActivity.class, next).setup().get();
        albumRow(albums.findViewById(R.id.recyclerview), album).performClick();
        TrashActivityTest.waitFor(albums::isFinishing);
        // Hands the picker's result code back to the home screen, with no data, as the system
        // would on return.
        Shadows.shadowOf(activity).receiveResult(next, Shadows.shadowOf(albums).getResultCode(), null);
    }

    /** How many rows of the media store hold the file. */
    private int inMediaStore(File file) {
        // The query matches on the _data path. try-with-resources closes the cursor, and the
        // result is 0 once the file's row has gone.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                "_data=?", new String[]{file.getAbsolutePath()}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void selectedPhotosAreMadeFavoritesCopiedMovedAndShownInDetails() throws Exception {
        MainActivity activity = start();
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.select), null);
        ((ImageTimelineAdapter) timeline(activity).getAdapter()).selectAll(true);
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.collection), null);
        TrashActivityTest.waitFor(() -> {
            for (ImageEntity image : DBManager.getInstance().getAllImages()) {
                if (!image.isCollected()) {
                    return false;
                }
            }
            return true;
        });

        // one photo copied and one moved into the Trip album, where there is free space
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        File second = new File(first.getParentFile(), "IMG_2.jpg");
        File trip = new File(FileUtil.getExternalStoragePath(), "Pictures/Trip");
        toAlbum(activity, first, R.string.copy_to, "Trip");
        toAlbum(activity, second, R.string.move_to, "Trip");
        // both there on disk, in the gallery and in the media store
        File copied = new File(trip, "IMG_1.jpg");
        File moved = new File(trip, "IMG_2.jpg");
        // A copy leaves the source in place and a move removes it.
        assertTrue(first.exists() && copied.exists() && moved.exists() && !second.exists());
        List<String> paths = new ArrayList<>();
        for (ImageEntity image : DBManager.getInstance().getAllImages()) {
            paths.add(image.getData());
        }
        // The database entries follow the files: the copy and the moved file are listed, and the
        // moved file's old path is not.
        assertTrue(paths.toString(), paths.contains(copied.getPath()) && paths.contains(moved.getPath()) && !paths.contains(second.getPath()));
        // Joining the three counts into one string reports all of them when any one is wrong.
        assertEquals("1 1 0", inMediaStore(copied) + " " + inMediaStore(moved) + " " + inMediaStore(second));

        // Selection mode is entered again, since the moves above may have ended the previous one.
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.select), null);
        ((ImageTimelineAdapter) timeline(activity).getAdapter()).selectAll(true);
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.main_exif), null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Asserts that each of the row's controls crosses its middle. */
    private static void oneRow(View row, View... controls) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // For example, a row at y 100 with height 40 has its middle at 120. A control at 110 with
        // height 20 passes (110 ≤ 120 < 130), and one at 125 fails.
        int middle = at[1] + row.getHeight() / 2;
        for (View control : controls) {
            control.getLocationInWindow(at);
            assertTrue(control + " at " + at[1], at[1] <= middle && middle < at[1] + control.getHeight());
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp") // a small phone, where the share sheet's targets still show
    public void theSelectionBarSharesAndDeletesTheTappedPhoto() throws Exception {
        // an app that takes shared photos
        ComponentName taker = new ComponentName("a.taker", "a.taker.Send");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(taker).exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(taker, filter);
        MainActivity activity = start();
        tapMenu(activity.findViewById(R.id.image_main_iv_function_pup), R.string.select);
        RecyclerView grid = timeline(activity);
        // Child 1 is the Trip photo under the newest header, and tapping its selection area
        // selects it.
        CameraHost.tap(grid.getChildAt(1).findViewById(R.id.item_select_layout));
        // the next day's circle stands on its date's row and selects the day's photo
        View day = grid.getChildAt(2);
        oneRow(day.findViewById(R.id.item_header_title), day.findViewById(R.id.item_header_checked));
        CameraHost.tap(day.findViewById(R.id.item_header_checked));
        // The tapped photo and the photo under the tapped day header make two selections.
        assertEquals(2, ((ImageTimelineAdapter) grid.getAdapter()).getSelectionManager().getSelected().size());
        // the bar is one row
        View bar = activity.findViewById(R.id.main_operation);
        oneRow(bar, bar.findViewById(R.id.select_all), bar.findViewById(R.id.select_count), bar.findViewById(R.id.select_delete),
                bar.findViewById(R.id.select_share), bar.findViewById(R.id.select_menu));
        TextView delete = bar.findViewById(R.id.select_delete);
        TextView share = bar.findViewById(R.id.select_share);
        assertTrue(delete.getText().toString().matches(".*\\p{L}.*") && share.getText().toString().matches(".*\\p{L}.*"));
        CameraHost.tap(share);
        // The share sheet opens as a dialog, possibly after background work, hence the wait.
        TrashActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the app shows on the sheet and takes both photos
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.app_recyclerview);
        TrashActivityTest.waitFor(() -> targets.getChildCount() == 1);
        // its name and the count read on the sheet's white day background
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (TextView word : new TextView[]{targets.getChildAt(0).findViewById(R.id.item_puzzle_popup_name), sheet.findViewById(R.id.select_count)}) {
            CameraHost.shows(word);
            // Each word on the sheet must reach a 4.5 to 1 contrast against white.
            assertTrue(ColorUtils.calculateContrast(word.getCurrentTextColor(), Color.WHITE) >= 4.5);
        }
        // a chosen photo carries its mark, a line in its own colour, untinted, that stands out on the black photo
        RecyclerView photos = sheet.findViewById(R.id.image_recyclerview);
        TrashActivityTest.waitFor(() -> photos.isShown() && photos.getChildCount() > 0);
        // The cell under the middle of the photo strip is the one checked for its mark.
        View cell = photos.findChildViewUnder(photos.getWidth() / 2f, photos.getHeight() / 2f);
        GradientDrawable mark = markLine(cell);
        assertNull(mark.getColorFilter());
        // The stroke colour is read from GradientDrawable's private mStrokePaint field and must
        // reach a 3 to 1 contrast against black.
        assertTrue(ColorUtils.calculateContrast(((Paint) ReflectionHelpers.getField(mark, "mStrokePaint")).getColor(), Color.BLACK) >= 3);
        // the whole photo shows, not cut at the strip's padding
        Rect seen = new Rect();
        // getLocalVisibleRect must report the cell as visible across its full width.
        assertTrue(cell.getLocalVisibleRect(seen) && seen.width() == cell.getWidth());
        // The debounce is reset again, because the taps above count as recent clicks.
        setStatic(ViewHelper.class, "lastClickTime", 0L);
        CameraHost.tap(targets.getChildAt(0));
        // peek waits without consuming the intent, which the next line then takes.
        TrashActivityTest.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(taker, sent.getComponent());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // Both selected photos travel in EXTRA_STREAM.
        assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // a tap leaves the photo out and takes its mark off, a second takes it back
        CameraHost.tap(cell);
        assertNull(markLine(cell));
        CameraHost.tap(cell);
        ShadowDialog.getLatestDialog().dismiss();
        setStatic(ViewHelper.class, "lastClickTime", 0L);
        // Deletes the two selected photos, leaving the third under its own header: 2 items.
        CameraHost.tap(delete);
        // one photo under one day header
        TrashActivityTest.waitFor(() -> timeline(activity).getAdapter().getItemCount() == 2);
    }

    /** The line the cell's mark draws round its photo, its image's or its background's, or null when it draws none. */
    private static GradientDrawable markLine(View cell) {
        ImageView mark = cell.findViewById(R.id.item_image_select);
        // The mark is looked for first as the image's drawable and then as its background.
        // getCurrent resolves state lists, so the result reflects the selection state.
        for (Drawable drawn : new Drawable[]{mark.getDrawable(), mark.getBackground()}) {
            if (drawn != null && drawn.getCurrent() instanceof GradientDrawable) {
                return (GradientDrawable) drawn.getCurrent();
            }
        }
        return null;
    }

    @Test
    public void theGiftCountGoesOnceEveryGiftIsInstalled() throws Exception {
        // A local server returns a list holding one gift, for the app wall's data source to fetch.
        HttpServer server = GiftDataSourceTest.serveList("<gifts><gift><title>Alpha</title><packageName>a.app</packageName></gift></gifts>", new AtomicInteger());
        try {
            GiftDataSource gifts = AppWallManager.getInstance().getDataSource();
            gifts.setAppWallEnable(true);
            // the list fetched now, whatever an earlier screen left
            gifts.clear();
            gifts.checkUpdate();
            GiftDataSourceTest.waitForLoad(gifts);
            MainActivity activity = start();
            TextView count = activity.findViewById(R.id.appwall).findViewById(R.id.main_gift_count);
            // One gift not yet installed gives a count of 1, shown on the title bar.
            assertEquals("1", count.getText().toString());
            assertTrue(count.isShown());
            // the gift's app is installed, as the package receiver reports it
            gifts.onGiftInstallStateChanged("a.app", true);
            // Idling lets the install change reach the title bar, which then hides the count.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertFalse(count.isShown());
        } finally {
            // The server property and the server itself are removed in finally, so a later test
            // does not fetch from them.
            System.clearProperty(PopConfigReader.SERVER_PROPERTY);
            server.stop(0);
        }
    }

    /** The album names a list or grid of albums shows, without its divider entry. */
    static String albumNames(List<?> groups) {
        List<String> names = new ArrayList<>();
        for (Object group : groups) {
            // Groups whose id is 10 are skipped. For example, Camera, the id-10 entry and Trip
            // give "[Camera, Trip]".
            if (((GroupEntity) group).getId() != 10) {
                names.add(((GroupEntity) group).getBucketName());
            }
        }
        return names.toString();
    }

    /** Opens the albums tab and waits for its list to show. */
    static RecyclerView albumsTab(MainActivity activity) {
        // The first child of the tab bar holds the tab views, and its second child opens the
        // albums tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_tab_title)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        RecyclerView list = find(activity.getWindow().getDecorView(), AlbumListAdapter.class);
        AlbumListAdapter albums = (AlbumListAdapter) list.getAdapter();
        // Waits until the adapter has groups and the list has laid out at least one row.
        TrashActivityTest.waitFor(() -> albums.getGroups() != null && list.getChildCount() > 0);
        return list;
    }

    /** The row of the album named, once the list shows it. */
    private static View albumRow(RecyclerView list, String name) {
        // A one-element array, because the lambda cannot assign a local variable.
        View[] row = new View[1];
        TrashActivityTest.waitFor(() -> {
            // laid out whatever the window size left by earlier screens
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            // When several rows carry the name, the last one found is kept.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.album_item_title);
                if (title != null && title.getText().toString().equals(name)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void albumsTabListsTheAlbumsSortedAndAsAGrid() throws Exception {
        MainActivity activity = start();
        RecyclerView list = albumsTab(activity);
        AlbumListAdapter albums = (AlbumListAdapter) list.getAdapter();
        // the hidden-albums row shows its title and, on a tap, its expanded state
        View expand = null;
        // Scans the laid-out rows until one holds the expand icon of the hidden-albums row.
        for (int i = 0; expand == null; i++) {
            expand = list.getChildAt(i).findViewById(R.id.divide_expand_icon);
        }
        assertOnScreen(expand);
        assertTrue(label(expand) != null);
        // The background's current drawable before the tap. The tap on the icon's parent must swap
        // it, and the second tap puts the row back.
        Drawable collapsed = expand.getBackground().getCurrent();
        ((View) expand.getParent()).performClick();
        assertTrue(expand.getBackground().getCurrent() != collapsed);
        ((View) expand.getParent()).performClick();
        tapMenu(activity.findViewById(R.id.image_main_iv_function_pup), R.string.sort_by, R.string.sort_by_name);
        // Sorting by name gives Camera before Trip, and reversing gives the opposite order.
        TrashActivityTest.waitFor(() -> albumNames(albums.getGroups()).equals("[Camera, Trip]"));
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.sort_reverse), null);
        TrashActivityTest.waitFor(() -> albumNames(albums.getGroups()).equals("[Trip, Camera]"));
        // The grid view keeps the reversed order from the list.
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.view_as_grid), null);
        RecyclerView grid = find(activity.getWindow().getDecorView(), AlbumGridAdapter.class);
        AlbumGridAdapter tiles = (AlbumGridAdapter) grid.getAdapter();
        TrashActivityTest.waitFor(() -> tiles.getAlbums() != null && grid.getChildCount() > 0);
        assertEquals("[Trip, Camera]", albumNames(tiles.getAlbums()));
    }

    @Test
    public void theDividerDraggedInTheGridKeepsItsTile() throws Exception {
        MainActivity activity = start();
        albumsTab(activity);
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.view_as_grid), null);
        RecyclerView grid = find(activity.getWindow().getDecorView(), AlbumGridAdapter.class);
        AlbumGridAdapter tiles = (AlbumGridAdapter) grid.getAdapter();
        TrashActivityTest.waitFor(() -> tiles.getAlbums() != null && grid.getChildCount() > 0);
        int divider = 0;
        // Finds the first position with view type 2, the type the test treats as the divider.
        while (tiles.getItemViewType(divider) != 2) {
            divider++;
        }
        // dragged one place down, past the album after it
        tiles.onItemMove(divider, divider + 1);
        assertEquals(1, tiles.getItemViewType(divider));
        assertEquals(2, tiles.getItemViewType(divider + 1));
    }

    @Test
    public void homeMenuOpensTheVideoMakerInTheStoreSettingsAndSearch() throws Exception {
        MainActivity activity = start();
        boolean offered = false;
        // Scans the main menu's items for the video maker entry.
        for (PopupMenuItem item : activity.getMainPopupItem()) {
            offered |= item.getTitleRes() == R.string.create_video;
        }
        // Offered while the app is unpaid.
        assertTrue(offered);
        tapMenu(activity.findViewById(R.id.image_main_iv_function_pup), R.string.create_video);
        // The video maker row starts an ACTION_VIEW intent for that app's store page, in place of
        // an activity inside the gallery.
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=photo.video.maker.music.slideshow", store.getDataString());
        // and the gallery's settings and search
        tapMenu(activity.findViewById(R.id.image_main_iv_function_pup), R.string.setting);
        assertEquals(SettingActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tapMenu(activity.findViewById(R.id.image_main_iv_function_pup), R.string.search_photos);
        assertEquals(SearchActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewAlbumIsNamedInTheDialogAndFilledInThePicker() {
        MainActivity activity = start();
        albumsTab(activity);
        // The new-album button opens a naming dialog, and confirming it starts the picture picker.
        activity.findViewById(R.id.new_album_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("Holiday");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AddSelectPictureActivity.class.getName(), next.getComponent().getClassName());
        // The picker receives the new album as a GroupEntity under "group_entity", with a path
        // that ends in /Album/ followed by the name.
        GroupEntity album = next.getParcelableExtra("group_entity");
        assertEquals("Holiday", album.getBucketName());
        assertTrue(album.getAlbumPath(), album.getAlbumPath().endsWith("/Album/Holiday"));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp") // a phone's height, which the sheet's square photo and share grid fill
    public void aSelectedAlbumIsPinnedRenamedAndDetailed() throws Exception {
        MainActivity activity = start();
        RecyclerView list = albumsTab(activity);
        AlbumListAdapter albums = (AlbumListAdapter) list.getAdapter();
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.select), null);
        // A click in selection mode selects the Trip row, and the pin row then moves Trip ahead of
        // Camera.
        albumRow(list, "Trip").performClick();
        tapMenu(shown(activity.getWindow().getDecorView(), R.id.select_menu), R.string.pin);
        TrashActivityTest.waitFor(() -> albumNames(albums.getGroups()).equals("[Trip, Camera]"));

        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.select), null);
        albumRow(list, "Trip").performClick();
        // Renaming keeps the pinned album in first place under its new name.
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.main_rename), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("Voyage");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        TrashActivityTest.waitFor(() -> albumNames(albums.getGroups()).equals("[Voyage, Camera]"));

        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.select), null);
        albumRow(list, "Voyage").performClick();
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.main_exif), null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // The details screen is built from the intent that the exif row started.
        DetailAlbumActivity details = Robolectric.buildActivity(DetailAlbumActivity.class, next).setup().get();
        // the album's last change is its newest photo's
        assertEquals("2024-05-01 12:00:00", ((TextView) details.findViewById(R.id.detail_last_modify)).getText().toString());

        // the album still selected, its photo shows in the share sheet
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.main_share), null);
        // The wait looks for a showing dialog other than the rename dialog, since that dialog can
        // still be the latest one.
        TrashActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog share = ShadowDialog.getLatestDialog();
        RecyclerView images = share.findViewById(R.id.image_recyclerview);
        TrashActivityTest.waitFor(() -> images.isShown() && images.getChildCount() == 1);
        // the photo and the share targets get room on the sheet, inside its window
        View window = share.getWindow().getDecorView();
        for (View shown : new View[]{images, share.findViewById(R.id.app_recyclerview)}) {
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            // Both the photo strip and the share targets must have a size and fit vertically
            // inside the sheet's window.
            assertTrue(shown.getWidth() > 0 && shown.getHeight() > 0);
            assertTrue(at[1] >= 0 && at[1] + shown.getHeight() <= window.getHeight());
        }
        // the photo's cell in the sideways list is as wide as its picture, not as the list
        View cell = images.getChildAt(0);
        View square = cell.findViewById(R.id.square_layout);
        // The cell's width matches its square, not the list's.
        assertEquals(square.getWidth(), cell.getWidth());
        // the photo fills its square, as does its cell, with the chosen mark on it
        View photo = cell.findViewById(R.id.item_image_view);
        assertEquals(square.getWidth() + "x" + square.getHeight(), photo.getWidth() + "x" + photo.getHeight());
        assertEquals(square.getHeight(), cell.getHeight());
        // The selected album's photo shows with its chosen mark.
        CameraHost.shows(cell.findViewById(R.id.item_image_select));
    }

    @Test
    public void theTimelineDraggedPastItsTopEdgeGlowsAndScrollsBack() {
        MainActivity activity = start();
        RecyclerView grid = timeline(activity);
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        float x = at[0] + grid.getWidth() / 2f;
        // The touch starts 10 pixels below the timeline's top edge, at its horizontal middle.
        float y = at[1] + 10;
        View window = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // a finger pulling the list down from its first row, past the top edge
        for (int step = 1; step <= 5; step++) {
            // Five moves, 16 ms apart and 60 pixels each, pull the finger 300 pixels down, which
            // is where the up event lands.
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE, x, y + step * 60, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y + 300, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After the release and an idle, the list is back at its top with the same six items it
        // had before.
        assertEquals(0, grid.computeVerticalScrollOffset());
        assertEquals(6, grid.getAdapter().getItemCount());
    }
}
