package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mirezo.library.ClickUtil;
import com.prisario.camerapro.activity.CameraHost;
import com.prisario.gallery.activity.MainActivityTest;
import com.prisario.gallery.activity.TestMediaStore;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.GoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.draw.DrawPenFactory;
import com.welmerix.draw.DrawView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import photo.hd.video.beauty.camera.R;

/**
 * Two photos handed over as the picker does (mode 1): the collage screen lays them out on the
 * default template, and save writes one JPEG of both and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {

    /** A plain-coloured camera photo on shared storage, as the picker hands it over. */
    static Photo photo(String name, int color) throws Exception {
        MosaicActivityTest.grantStorage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo photo = new Photo(file.getAbsolutePath());
        photo.setWidth(40);
        photo.setHeight(30);
        return photo;
    }

    static List<Photo> redAndBlue() throws Exception {
        return new ArrayList<>(Arrays.asList(photo("a.jpg", Color.RED), photo("b.jpg", Color.BLUE)));
    }

    /** Lets the screen lay out and waits until its photos are loaded (touch is blocked while it works). */
    static void settle(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MosaicActivityTest.await(() -> (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
    }

    /** Taps the save button; the click throttle's last time is static, so it is cleared first. */
    static void clickSave(Activity activity, int id) throws Exception {
        Field lastTime = ClickUtil.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.set(null, 0L);
        activity.findViewById(id).performClick();
    }

    /** Waits until the share screen was opened and the save ended; returns the one image saved. */
    static Bitmap savedAfterShare(Activity activity) throws Exception {
        String opened = "";
        // A full-size export takes a while on the host.
        for (int i = 0; i < 150 && !opened.equals(ShareActivity.class.getName()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                opened = next.getComponent().getClassName();
            }
        }
        assertEquals(ShareActivity.class.getName(), opened);
        List<?> saved = PhotoSaveManager.getInstance().getSavedPaths();
        assertEquals(1, saved.size());
        return BitmapFactory.decodeFile(String.valueOf(saved.get(0)));
    }

    /** Screens opened here, closed after each case so that nothing of theirs runs into the next test. */
    private static final List<ActivityController<CollageActivity>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<CollageActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    private static CollageActivity open(Intent intent) {
        ActivityController<CollageActivity> controller = Robolectric.buildActivity(CollageActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void saveWritesCollageAndOpensShare() throws Exception {
        CollageParams params = new CollageParams().setPhotos(redAndBlue()).setSaveListener(new PhotoSaveListener())
                .setShareDelegate(new GoShareDelegate());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putExtra(CollageParams.EXTRA_PARAMS, params);
        CollageActivity activity = open(intent);
        settle(activity);
        // The filter tool opens its filter, adjust and glitch pages on the screen's seek bar rows;
        // a set, then one of its filters, tapped on screen, and the filters' back shows the sets.
        tapTool(activity.findViewById(R.id.navigation_bar), 100);
        pickFilterAndGoBack(activity, menu(activity, "collageFilterMenu"), R.id.filter_set_recycler_view,
                R.id.filter_recycler_view, R.id.filter_back_button);
        CollageView collage = activity.findViewById(R.id.collage_view);
        assertEquals(1, collage.getFilterSetPosition());
        // Closed, the menu opens again on the adjust page, then on the glitch tool alone.
        View filterMenu = menu(activity, "collageFilterMenu");
        MosaicActivityTest.tap(filterMenu.findViewById(R.id.menu_close));
        tapTool(activity.findViewById(R.id.navigation_bar), 101);
        CameraHost.shows(filterMenu.findViewById(R.id.adjust_recycler_view));
        MosaicActivityTest.tap(filterMenu.findViewById(R.id.menu_close));
        tapTool(activity.findViewById(R.id.navigation_bar), 105);
        CameraHost.shows(filterMenu.findViewById(R.id.glitch_recycler_view));
        MosaicActivityTest.tap(filterMenu.findViewById(R.id.menu_close));
        clickSave(activity, R.id.action_save);
        Bitmap out = savedAfterShare(activity);
        // The collage opens square, so the export is square too.
        assertEquals(out.getWidth(), out.getHeight());
    }

    /** Taps the second set, then its second filter, then back, through the window. */
    static void pickFilterAndGoBack(Activity activity, View page, int setList, int filterList, int back) throws Exception {
        RecyclerView sets = page.findViewById(setList);
        MosaicActivityTest.await(() -> sets.getChildCount() > 1);
        MosaicActivityTest.tap(sets.getChildAt(1));
        RecyclerView filters = page.findViewById(filterList);
        MosaicActivityTest.await(() -> filters.getChildCount() > 1);
        MosaicActivityTest.tap(filters.getChildAt(1));
        settle(activity);
        // Each filter's name reads on what lies behind it, the chosen one too.
        for (int i = 0; i < filters.getChildCount(); i++) {
            TextView name = filters.getChildAt(i).findViewById(R.id.filter_name);
            assertTrue(ColorUtils.calculateContrast(name.getCurrentTextColor(), colourBehind(name)) >= 3);
        }
        MosaicActivityTest.tap(page.findViewById(back));
        assertTrue(sets.isShown() && !filters.isShown());
    }

    /** The collage screen on red and blue, laid out and loaded. */
    static CollageActivity openRedAndBlue() throws Exception {
        CollageParams params = new CollageParams().setPhotos(redAndBlue()).setSaveListener(new PhotoSaveListener())
                .setShareDelegate(new GoShareDelegate());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putExtra(CollageParams.EXTRA_PARAMS, params);
        // The shown screen has the window's focus, as on a device.
        CollageActivity activity = open(intent);
        opened.get(opened.size() - 1).windowFocusChanged(true);
        settle(activity);
        return activity;
    }

    /** Taps the tool carrying tag in the given strip (the screen's bar or a menu's view). */
    static void tapTool(View strip, int tag) throws Exception {
        NavigationLayout tools = strip.findViewById(R.id.navigation_layout);
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (Integer.valueOf(tag).equals(tools.getChildAt(i).getTag())) {
                Field lastTime = ClickUtil.class.getDeclaredField("lastTime");
                lastTime.setAccessible(true);
                lastTime.set(null, 0L);
                tools.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return;
            }
        }
        fail("no tool " + tag);
    }

    /** The view of the screen's menu held in the named field. */
    static View menu(CollageActivity activity, String field) throws Exception {
        Field menu = CollageActivity.class.getDeclaredField(field);
        menu.setAccessible(true);
        return ((MenuPanel) menu.get(activity)).getView();
    }

    /** Clicks the list item whose text is the given string. */
    static void clickText(View root, int text) {
        String wanted = root.getContext().getString(text);
        View found = find(root, wanted);
        if (found == null) fail("no " + wanted);
        while (!(found.getParent() instanceof RecyclerView)) found = (View) found.getParent();
        found.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger's tap on the middle of the collage's cell. */
    /** A finger dragged along the slider through its window, between fractions of its width. */
    static void slide(View slider, float from, float to) {
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        float y = at[1] + slider.getHeight() / 2f, width = slider.getWidth() - 1f;
        long t = SystemClock.uptimeMillis();
        View window = slider.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + width * from, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, at[0] + width * to, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, at[0] + width * to, y, 0));
    }

    static void tapCell(CollageActivity activity, int cell) {
        CollageView collage = activity.findViewById(R.id.collage_view);
        RectF bounds = collage.getCollageLayouts().get(cell).getBounds();
        long now = SystemClock.uptimeMillis();
        collage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        collage.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * E21: the layout menu the screen opens with lists the layouts side by side, and a tapped one
     * becomes the collage's; back closes it onto the tool bar, whose tools show whole, their labels
     * readable on what lies behind them, and the Layout tool opens the menu again.
     */
    @Test
    public void layoutsAreTappedInTheMenuAndTheToolBarIsReadable() throws Exception {
        CollageActivity activity = openRedAndBlue();
        RecyclerView layouts = menu(activity, "collageLayoutMenu").findViewById(R.id.layout_recycler_view);
        MosaicActivityTest.await(() -> layouts.getChildCount() > 4);
        CollageView collage = activity.findViewById(R.id.collage_view);
        MosaicActivityTest.tap(layouts.getChildAt(1));
        Object first = collage.getTemplate();
        MosaicActivityTest.tap(layouts.getChildAt(2));
        assertNotEquals(first, collage.getTemplate());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!layouts.isShown());
        NavigationLayout tools = activity.findViewById(R.id.navigation_layout);
        for (int i = 0; i < 4; i++) {
            TextView label = tools.getChildAt(i).findViewById(R.id.navigation_text);
            Rect shown = new Rect();
            assertTrue(label.getGlobalVisibleRect(shown) && shown.width() == label.getWidth() && shown.height() == label.getHeight());
            assertTrue(ColorUtils.calculateContrast(label.getCurrentTextColor(), colourBehind(label)) >= 3);
        }
        MosaicActivityTest.tap(tools.getChildAt(0));
        assertTrue(layouts.isShown());
    }

    /** The opaque colour nearest behind the view's text: its own or its closest parent's plain background. */
    static int colourBehind(View view) {
        for (Object parent = view; parent instanceof View; parent = ((View) parent).getParent()) {
            if (((View) parent).getBackground() instanceof ColorDrawable
                    && Color.alpha(((ColorDrawable) ((View) parent).getBackground()).getColor()) == 255) {
                return ((ColorDrawable) ((View) parent).getBackground()).getColor();
            }
        }
        throw new AssertionError("nothing plain behind " + view);
    }

    /**
     * E22: black, then a blurred photo, then a colour, a gradient, a downloaded group's picture and
     * a texture, from the background menu becomes the collage's background. The menu's tab titles
     * read on their bar, and its blur tab lists the collage's 40x30 photos as cells: the red one
     * tapped blurs it into the background, which the blur slider, dragged through the window to its
     * end, blurs further. Each of the other four opens its panel whole over the menu.
     */
    @Test
    public void blackAndGradientBackgroundsAreChosen() throws Exception {
        CollageActivity activity = openRedAndBlue();
        // A background group downloaded before: the app's copy of the group list and its pictures.
        File list = new File(activity.getFilesDir(), "config/background/camerapro/bg_editor.json");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("{\"backgrounds\":[{\"group_name\":\"bg_test_group\",\"group_bg_url\":\"s/c.png\","
                + "\"dataList\":[{\"url\":\"s/a.png\"},{\"url\":\"s/b.png\"}]}]}").getBytes(StandardCharsets.UTF_8));
        new File(DownloadConfig.downloadPath + "bg_test_group").mkdirs();
        Files.write(Paths.get(DownloadConfig.downloadPath + "bg_test_group/a.png"), TemplateListActivityTest.png(Color.GREEN));
        Files.write(Paths.get(DownloadConfig.downloadPath + "bg_test_group/b.png"), TemplateListActivityTest.png(Color.YELLOW));
        tapTool(activity.findViewById(R.id.navigation_bar), 4);
        clickText(menu(activity, "collageBgMenu"), R.string.bg_black);
        CollageParentView collage = activity.findViewById(R.id.collage_parent_view);
        assertEquals(Color.BLACK, collage.getBgObject());
        TabLayout tabs = menu(activity, "collageBgMenu").findViewById(R.id.tab_layout);
        TextView blurTab = tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_title);
        assertEquals(activity.getString(R.string.pattern_first_title), blurTab.getText().toString());
        assertTrue(ColorUtils.calculateContrast(blurTab.getCurrentTextColor(), colourBehind(blurTab)) >= 3);
        MosaicActivityTest.tap((View) blurTab.getParent());
        RecyclerView blurs = activity.findViewById(R.id.blur_recycler_view);
        MosaicActivityTest.await(() -> blurs.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            CameraHost.shows(blurs.getChildAt(i));
            assertTrue(blurs.getChildAt(i).getWidth() < blurs.getWidth() / 3);
        }
        MosaicActivityTest.tap(blurs.getChildAt(1));
        MosaicActivityTest.await(() -> collage.getBgObject() instanceof Bitmap);
        Bitmap blurred = (Bitmap) collage.getBgObject();
        int middle = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);
        // The slider, dragged from its middle to its end, blurs more: the photo is scaled down further.
        View slider = activity.findViewById(R.id.blur_seek_bar);
        CameraHost.shows(slider);
        slide(slider, 0.5f, 1f);
        assertTrue(((Bitmap) collage.getBgObject()).getWidth() < blurred.getWidth());
        // A colour, a gradient, a downloaded group's picture and a texture, each chosen on its panel
        // and confirmed, stay the background; save then writes the picture.
        MosaicActivityTest.tap(tabs.getTabAt(1).view);
        chooseOnPanel(activity, R.string.shape_first_title, R.id.color_recycler_view, R.id.confirm_button);
        assertTrue(collage.getBgObject() instanceof Integer);
        // A finger drags the list along to its last cells.
        slide((View) find(menu(activity, "collageBgMenu"), activity.getString(R.string.bg_white)).getParent().getParent(), 0.9f, 0.1f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        chooseOnPanel(activity, R.string.shape_second_title, R.id.gradient_recycler_view, R.id.confirm_button);
        assertNotNull(collage.getGradientColorEntity());
        MosaicActivityTest.tap(tabs.getTabAt(2).view);
        chooseOnPanel(activity, 0, R.id.image_recycler_view, R.id.confirm_button);
        MosaicActivityTest.await(() -> collage.getBgObject() instanceof Bitmap);
        assertTrue(collage.getImagePath().endsWith("bg_test_group/b.png"));
        MosaicActivityTest.tap(tabs.getTabAt(1).view);
        chooseOnPanel(activity, R.string.shape_third_title, R.id.matte_recycler_view, R.id.btn_confirm);
        assertTrue(collage.getBgObject() instanceof Shader);
        clickSave(activity, R.id.action_save);
        savedAfterShare(activity);
    }

    /**
     * Taps the background menu's cell of the given word (0: the downloaded group) through the
     * window: its panel stands opaque over the whole menu, tab row too, with its cells 48dp or more
     * and whole on screen; the second cell and Confirm, tapped, close it.
     */
    static void chooseOnPanel(CollageActivity activity, int word, int list, int confirm) throws Exception {
        View menu = menu(activity, "collageBgMenu"), pages = menu.findViewById(R.id.view_pager);
        String name = word == 0 ? "bg_test_group" : activity.getString(word);
        MosaicActivityTest.await(() -> find(pages, name) != null);
        View cell = find(pages, name);
        while (!(cell.getParent() instanceof RecyclerView)) cell = (View) cell.getParent();
        MosaicActivityTest.tap(cell);
        View panel = ((ViewGroup) menu.findViewById(R.id.menu_container)).getChildAt(0);
        assertTrue(panel.getWidth() == menu.getWidth() && panel.getHeight() == menu.getHeight());
        assertTrue("the panel is see-through", panel.getBackground() instanceof ColorDrawable
                && Color.alpha(((ColorDrawable) panel.getBackground()).getColor()) == 255);
        RecyclerView cells = panel.findViewById(list);
        TextView title = panel.findViewById(R.id.title_text);
        assertTrue(title == null || ColorUtils.calculateContrast(title.getCurrentTextColor(), colourBehind(title)) >= 3);
        // The group's pictures are read from storage before the list lays them out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MosaicActivityTest.await(() -> cells.getChildCount() > 1);
        for (int i = 0; i < 2; i++) {
            CameraHost.shows(cells.getChildAt(i));
            assertTrue(cells.getChildAt(i).getHeight() >= 48 * activity.getResources().getDisplayMetrics().density);
        }
        MosaicActivityTest.tap(cells.getChildAt(1));
        MosaicActivityTest.tap(panel.findViewById(confirm));
        assertFalse(panel.isShown());
    }

    /**
     * E23: a tapped cell's menu removes that photo, and the other fills the collage; its rotate
     * menu flips the cell that is left.
     */
    @Test
    public void cellMenuDeletesItsPhoto() throws Exception {
        CollageActivity activity = openRedAndBlue();
        tapCell(activity, 0);
        tapTool(menu(activity, "collageSingleEditMenu"), 11);
        settle(activity);
        assertEquals(1, activity.getSelectPhotos().size());
        CollageView collage = activity.findViewById(R.id.collage_view);
        assertEquals(1, collage.getCollageLayouts().size());
        MosaicActivityTest.await(() -> collage.getCollageLayouts().get(0).getBitmap() != null);
        tapCell(activity, 0);
        tapTool(menu(activity, "collageSingleEditMenu"), 1);
        float[] before = new float[9];
        float[] after = new float[9];
        collage.getCollageLayouts().get(0).getDisplayMatrix().getValues(before);
        View flip = menu(activity, "collageSingleRotateMenu").findViewById(R.id.rotate_flip_horizontal);
        assertEquals(activity.getString(R.string.flip_horizontal), ((TextView) flip.findViewById(R.id.item_text)).getText().toString());
        flip.performClick();
        collage.getCollageLayouts().get(0).getDisplayMatrix().getValues(after);
        assertEquals(-before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.001f);
    }

    /** E24: a photo tapped in the add menu's grid joins the collage. */
    @Test
    public void addMenuAddsGalleryPhoto() throws Exception {
        MainActivityTest.resetGallery(RuntimeEnvironment.getApplication());
        File green = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/c.jpg");
        TestMediaStore.install().addImage(green, System.currentTimeMillis());
        SourceSyncManager.getInstance().startSync();
        MosaicActivityTest.await(() -> !DBManager.getInstance().getPhotosList().isEmpty());
        CollageActivity activity = openRedAndBlue();
        tapTool(activity.findViewById(R.id.navigation_bar), 9);
        RecyclerView grid = menu(activity, "collageAddMenu").findViewById(R.id.rv_photo);
        // The grid leads with the permission and camera tiles, then the photos.
        MosaicActivityTest.await(() -> grid.getAdapter().getItemCount() == 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        settle(activity);
        assertEquals(3, activity.getSelectPhotos().size());
        assertEquals(green.getAbsolutePath(), activity.getSelectPhotos().get(2).getData());
    }

    /**
     * E25: a stroke drawn in the doodle menu with the pen tapped in its list is kept, on done,
     * for the saved collage.
     */
    @Test
    public void doodleStrokeIsKept() throws Exception {
        CollageActivity activity = openRedAndBlue();
        tapTool(activity.findViewById(R.id.navigation_bar), 6);
        DrawView draw = tapPen(activity, 1);
        int y = draw.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, draw.getWidth() / 2f, y, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, draw.getWidth(), y, 0));
        activity.findViewById(R.id.btn_done).performClick();
        assertNotNull(draw.getSaveCacheBitmap());
    }

    /** Taps the doodle menu's pen row through the window; the drawing takes that pen. */
    static DrawView tapPen(Activity activity, int row) throws Exception {
        RecyclerView pens = activity.findViewById(R.id.pen_recycler_view);
        MosaicActivityTest.await(() -> pens.getChildCount() > row);
        MosaicActivityTest.tap(pens.getChildAt(row));
        // The chosen pen is outlined: its frame, around its thumbnail, shows and draws the outline.
        FrameLayout frame = pens.getChildAt(row).findViewById(R.id.frame);
        CameraHost.shows(frame);
        assertNotNull(frame.getForeground());
        DrawView draw = activity.findViewById(R.id.draw_view);
        assertEquals(DrawPenFactory.createPens(activity).get(row).getClass(), draw.getPen().getClass());
        return draw;
    }

    /**
     * E25: the sticker panel opened first shows, and a built-in sticker tapped there goes on the
     * collage; text typed while the keyboard is up becomes a text sticker when it goes down, and
     * the text panel's colour tool colours it, its box and its shadow; at 25 stickers the limit
     * dialog says so.
     */
    @Test
    @Config(shadows = ShapeCanvas.class)
    public void builtInStickerAndTypedTextGoOnCollage() throws Exception {
        CollageActivity activity = openRedAndBlue();
        // Back closes the layout menu that opens with the screen.
        activity.onBackPressed();
        tapTool(activity.findViewById(R.id.navigation_bar), 5);
        RecyclerView defaults = activity.findViewById(R.id.default_sticker_recycler);
        MosaicActivityTest.await(() -> defaults.getChildCount() > 1);
        // The page's heading reads on the panel.
        TextView heading = (TextView) defaults.getChildAt(0);
        assertTrue(ColorUtils.calculateContrast(heading.getCurrentTextColor(), colourBehind(heading)) >= 4.5);
        CameraHost.shows(defaults.getChildAt(1));
        defaults.getChildAt(1).performClick();
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        MosaicActivityTest.await(() -> stickers.getStickerCount() == 1);
        tapTool(activity.findViewById(R.id.navigation_bar), 7);
        collageKeyboard(activity, true);
        ((TextView) activity.findViewById(R.id.edit_text)).setText("Hi");
        collageKeyboard(activity, false);
        assertEquals("Hi", ((TextSticker) stickers.getCurrentSticker()).getText());
        assertEquals(2, stickers.getStickerCount());
        // The colour tool opens on the text's target: a swatch colours the text; Background and
        // Shadow, tapped by their words, take the next swatches for the box drawn behind the text
        // and for its shadow, which turns the style page's shadow slider on.
        TextSticker text = (TextSticker) stickers.getCurrentSticker();
        View page = activity.findViewById(R.id.text_view_pager);
        MosaicActivityTest.tap(((View) page.getParent()).findViewById(R.id.color_button));
        CameraHost.shows(page.findViewById(R.id.csb_bubble_alpha));
        int colour = tapSwatch(page, Color.WHITE);
        assertEquals(colour, text.getTextColor().getColor0());
        TextView background = page.findViewById(R.id.rb_bubble_bg_color);
        assertEquals(activity.getString(R.string.control_rb_bubble_bg_color), background.getText().toString());
        MosaicActivityTest.tap(background);
        int fill = tapSwatch(page, colour);
        assertEquals(fill, text.getBgColor().getColor0());
        ShapeCanvas.colours.clear();
        stickers.draw(new Canvas(Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(ShapeCanvas.colours.contains(fill));
        MosaicActivityTest.tap(page.findViewById(R.id.rb_bubble_text_shadow));
        int shade = tapSwatch(page, fill);
        assertEquals(shade, text.getShadowColor().getColor0());
        MosaicActivityTest.tap(((View) page.getParent()).findViewById(R.id.style_button));
        assertTrue(page.findViewById(R.id.shadow_seek_bar).isEnabled());
        // At 25 stickers, text brings the limit dialog, which OK closes.
        for (int i = 3; i <= 25; i++) {
            defaults.getChildAt(1).performClick();
            int count = i;
            MosaicActivityTest.await(() -> stickers.getStickerCount() == count);
        }
        tapTool(activity.findViewById(R.id.navigation_bar), 7);
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Too many stickers", ((TextView) limit.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("You can add up to 25 stickers", ((TextView) limit.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", limit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        CameraHost.tap(limit.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(limit.isShowing());
    }

    /** Taps the text colour page's first plain swatch shown whole, other than white and the given colour; returns its colour. */
    static int tapSwatch(View page, int other) throws Exception {
        RecyclerView swatches = page.findViewById(R.id.rv_color);
        MosaicActivityTest.await(() -> swatches.getChildCount() > 3);
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            int colour = ((ColorButton) swatch.findViewById(R.id.common)).getColor();
            if (swatches.getChildAdapterPosition(swatch) > 1 && swatch.getLeft() >= 0 && swatch.getRight() <= swatches.getWidth()
                    && swatch.findViewById(R.id.common).isShown() && Color.alpha(colour) == 255 && colour != Color.WHITE && colour != other) {
                MosaicActivityTest.tap(swatch);
                return colour;
            }
        }
        throw new AssertionError("no swatch");
    }

    /** The host's canvas, which keeps no pixels: it lists the colour of each rounded box drawn. */
    @Implements(Canvas.class)
    public static class ShapeCanvas extends ShadowLegacyCanvas {
        static final List<Integer> colours = new CopyOnWriteArrayList<>();

        @Override
        @Implementation
        protected void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            colours.add(paint.getColor());
        }
    }

    /** The screen's height shrinks by the keyboard's while it is up. */
    static void collageKeyboard(Activity activity, boolean up) {
        View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setHeight(ShadowDisplay.getDefaultDisplay().getHeight() + (up ? -400 : 400));
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowLooper.idleMainLooper();
    }

    /** E26: a photo picked for an overlay lies over the collage; the fifth is refused. */
    @Test
    public void photoOverlaysStopAtFour() throws Exception {
        MainActivityTest.resetGallery(RuntimeEnvironment.getApplication());
        TestMediaStore.install().addImage(new File(photo("c.jpg", Color.GREEN).getData()), System.currentTimeMillis());
        SourceSyncManager.getInstance().startSync();
        MosaicActivityTest.await(() -> !DBManager.getInstance().getPhotosList().isEmpty());
        CollageActivity activity = openRedAndBlue();
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        for (int i = 1; i <= 4; i++) {
            tapTool(activity.findViewById(R.id.navigation_bar), 10);
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
            // The photo is tapped in the picker's grid and Next hands it back.
            PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
            RecyclerView grid = picker.findViewById(R.id.rvPhoto);
            MosaicActivityTest.await(() -> grid.getChildCount() == 1);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            grid.getChildAt(0).performClick();
            clickSave(picker, R.id.btnNext);
            assertNull(shadowOf(picker).getNextStartedActivity());
            shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            int count = i;
            MosaicActivityTest.await(() -> stickers.getBitmapStickerCount() == count);
        }
        // The overlay menu's filter colours the last overlay.
        MosaicActivityTest.tap(activity.findViewById(R.id.id_layout_filter));
        pickFilterAndGoBack(activity, activity.findViewById(R.id.id_bottom_menu_layout_3), R.id.id_recycler_view_filterset,
                R.id.id_recycler_view_filter, R.id.id_back);
        assertEquals(1, stickers.getCurrentBitmapSticker().getFilterSetPosition());
        tapTool(activity.findViewById(R.id.navigation_bar), 10);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
