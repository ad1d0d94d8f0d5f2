package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.EditorConfigs;
import app.editor.SettingsPrefs;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.camerapro.activity.CameraHost;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.welmerix.draw.DrawView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import photo.hd.video.beauty.camera.R;

/**
 * Two photos handed over as the picker does (mode 2): the freestyle screen scatters them on its
 * canvas, and save writes one image of the canvas and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FreestyleActivityTest {

    /** The editor's server on this machine, in the sandbox of TemplateListActivityTest. */
    @BeforeClass
    public static void serveEditorFiles() throws IOException {
        TemplateListActivityTest.serveEditorFiles();
    }

    /** The freestyle screen opened from a caller on red and blue, laid out and loaded. */
    private static FreestyleActivity open() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.openFreestyle(caller, 19, new FreestyleParams().setPhotos(CollageActivityTest.redAndBlue())
                .setSaveListener(new PhotoSaveListener()));
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // The shown screen has the window's focus, as on a device.
        FreestyleActivity activity = Robolectric.buildActivity(FreestyleActivity.class, intent).setup().windowFocusChanged(true).get();
        CollageActivityTest.settle(activity);
        return activity;
    }

    @Test
    public void saveWritesFreestyleAndOpensShare() throws Exception {
        FreestyleActivity activity = open();
        FreeStyleView view = activity.findViewById(R.id.freestyle_view);
        MosaicActivityTest.await(() -> !view.isLoadingPhoto());
        // The filter tool opens its filter, adjust and glitch pages on the screen's seek bar rows;
        // a set, then one of its filters, tapped on screen, and the filters' back shows the sets.
        CollageActivityTest.tapTool(activity.findViewById(R.id.bottom_bar), 100);
        CollageActivityTest.pickFilterAndGoBack(activity, activity.getWindow().getDecorView(),
                R.id.filter_set_recycler_view, R.id.filter_recycler_view, R.id.filter_back);
        assertEquals(1, view.getFilterSetPosition());
        // The menu closes by its word, tapped through the window.
        View close = CollageActivityTest.find(activity.getWindow().getDecorView(), activity.getString(R.string.control_menu_close));
        assertNotNull(close);
        MosaicActivityTest.tap(close);
        assertTrue(!activity.findViewById(R.id.filter_set_recycler_view).isShown());
        CollageActivityTest.clickSave(activity, R.id.action_save);
        Bitmap out = CollageActivityTest.savedAfterShare(activity);
        // Exported at the width the settings give, in the shape of the canvas on screen.
        assertEquals(SettingsPrefs.getInstance().getMaxExportSize(), out.getWidth());
        assertEquals(view.getWidth() * out.getHeight() / out.getWidth(), view.getHeight(), 2);
    }

    /**
     * The background tool opens its panel with the groups' names whole and readable; Black tapped
     * there becomes the canvas's background, then a colour, a gradient, a picture of a downloaded
     * group and a photo tapped on the blur page; a texture chosen last is the background save
     * writes.
     */
    @Test
    @Config(instrumentedPackages = "com.prisario.photoeditor.model.download")
    public void backgroundToolChangesBackground() throws Exception {
        // A group downloaded earlier, on the editor's server's list.
        new TemplateListActivityTest().forgetTemplateList();
        TemplateListActivityTest.served.put("editlib/camerapro/bg_editor.json", ("{\"backgrounds\":[{\"group_name\":\"free_group\","
                + "\"group_bg_url\":\"s/g.png\",\"dataList\":[{\"url\":\"s/g.png\"}]}]}").getBytes(StandardCharsets.UTF_8));
        FreestyleActivity activity = open();
        File green = new File(DownloadConfig.downloadPath + "free_group/g.png");
        green.getParentFile().mkdirs();
        Files.write(green.toPath(), TemplateListActivityTest.png(Color.GREEN));
        CollageActivityTest.tapTool(activity.findViewById(R.id.bottom_bar), 4);
        TextView black = (TextView) CollageActivityTest.find(activity.findViewById(R.id.bg_recycler_view), activity.getString(R.string.bg_black));
        CameraHost.shows(black);
        assertTrue(black.getHeight() >= black.getTextSize());
        assertTrue(ColorUtils.calculateContrast(black.getCurrentTextColor(), CollageActivityTest.colourBehind(black)) >= 3);
        MosaicActivityTest.tap((View) black.getParent());
        FreestyleParentView canvas = activity.findViewById(R.id.freestyle_parent_view);
        assertEquals(Color.BLACK, canvas.getBgObject());
        assertTrue(confirmCell(canvas, activity.getString(R.string.shape_first_title), R.id.color_recycler_view, 2) instanceof Integer);
        confirmCell(canvas, activity.getString(R.string.shape_second_title), R.id.gradient_recycler_view, 1);
        assertNotNull(canvas.getGradientColorEntity());
        tab(activity, R.string.pattern_third_title);
        assertTrue(confirmCell(canvas, "free_group", R.id.image_recycler_view, 0) instanceof Bitmap);
        assertEquals(green.getPath(), canvas.getImagePath());
        tab(activity, R.string.pattern_first_title);
        RecyclerView blurs = activity.findViewById(R.id.blur_recycler_view);
        MosaicActivityTest.await(() -> blurs.getChildCount() > 1);
        MosaicActivityTest.tap(blurs.getChildAt(1));
        MosaicActivityTest.await(() -> canvas.getBlurImagePath() != null);
        CameraHost.shows(activity.findViewById(R.id.blur_seek_bar));
        tab(activity, R.string.shape_first_title);
        assertTrue(confirmCell(canvas, activity.getString(R.string.shape_third_title), R.id.matte_recycler_view, 1) instanceof Shader);
        assertEquals(EditorConfigs.itemIcons[1], canvas.getShaderDrawableId());
        CollageActivityTest.clickSave(activity, R.id.action_save);
        CollageActivityTest.savedAfterShare(activity);
    }

    /** Taps the background panel's tab of that title through the window. */
    private static void tab(FreestyleActivity activity, int title) {
        MosaicActivityTest.tap((View) CollageActivityTest.find(activity.findViewById(R.id.tab_layout), activity.getString(title)).getParent());
    }

    /**
     * The named cell of the open page, tapped, opens its sub-panel whole over the menu, on a plain
     * background of its own, Close, any title and Confirm readable in one row above its cells; a
     * cell tapped there becomes the canvas's background and Confirm keeps it.
     */
    private static Object confirmCell(FreestyleParentView canvas, String group, int list, int cell) throws Exception {
        View page = canvas.getRootView().findViewById(R.id.view_pager);
        MosaicActivityTest.await(() -> CollageActivityTest.find(page, group) != null);
        // The page's list dragged to its end, as a finger brings its last cells on screen.
        CollageActivityTest.slide((View) CollageActivityTest.find(page, group).getParent().getParent(), 0.9f, 0.1f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View named = CollageActivityTest.find(page, group);
        while (!(named.getParent() instanceof RecyclerView)) named = (View) named.getParent();
        MosaicActivityTest.tap(named);
        RecyclerView cells = canvas.getRootView().findViewById(list);
        MosaicActivityTest.await(() -> cells.getChildCount() > cell);
        View panel = (View) cells.getParent(), menu = (View) panel.getParent().getParent();
        assertTrue(panel.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) panel.getBackground()).getColor()) == 255);
        assertEquals(menu.getHeight(), panel.getHeight());
        ViewGroup row = (ViewGroup) panel.findViewById(R.id.confirm_button).getParent();
        int[] at = new int[2], word = new int[2];
        row.getLocationInWindow(at);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView child = (TextView) row.getChildAt(i);
            CameraHost.shows(child);
            child.getLocationInWindow(word);
            assertEquals(at[1], word[1]);
            assertTrue(ColorUtils.calculateContrast(child.getCurrentTextColor(), CollageActivityTest.colourBehind(child)) >= 3);
        }
        View chosen = cells.getChildAt(cell);
        chosen.getLocationInWindow(word);
        assertTrue(word[1] >= at[1] + row.getHeight() && chosen.getHeight() >= 48 * canvas.getResources().getDisplayMetrics().density);
        Object before = canvas.getBgObject();
        MosaicActivityTest.tap(chosen);
        MosaicActivityTest.await(() -> canvas.getBgObject() != before);
        Object background = canvas.getBgObject();
        MosaicActivityTest.tap(panel.findViewById(R.id.confirm_button));
        assertTrue(!panel.isShown());
        assertSame(background, canvas.getBgObject());
        return background;
    }

    /**
     * The sticker panel opened first stands at the bottom on its own background, and a built-in
     * sticker tapped there lands above it; typed text lands above the text panel; each panel's
     * Close brings back the tool strip, whose words read on its bar.
     */
    @Test
    public void stickerAndTextLandAbovePanels() throws Exception {
        FreestyleActivity activity = open();
        View strip = activity.findViewById(R.id.bottom_bar);
        TextView word = strip.findViewById(R.id.navigation_text);
        assertTrue(ColorUtils.calculateContrast(word.getCurrentTextColor(), CollageActivityTest.colourBehind(word)) >= 3);
        CollageActivityTest.tapTool(strip, 5);
        RecyclerView defaults = activity.findViewById(R.id.default_sticker_recycler);
        MosaicActivityTest.await(() -> defaults.getChildCount() > 1);
        MosaicActivityTest.tap(defaults.getChildAt(1));
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        MosaicActivityTest.await(() -> stickers.getStickerCount() == 1);
        View panel = activity.findViewById(R.id.function_layout);
        closeBelow(stickers, panel, panel.findViewById(R.id.shop_button).getParent());
        CameraHost.shows(strip);
        CollageActivityTest.tapTool(strip, 7);
        CollageActivityTest.collageKeyboard(activity, true);
        ((TextView) activity.findViewById(R.id.edit_text)).setText("Hi");
        CollageActivityTest.collageKeyboard(activity, false);
        assertEquals("Hi", ((TextSticker) stickers.getCurrentSticker()).getText());
        closeBelow(stickers, panel, panel.findViewById(R.id.edit_button).getParent());
        CameraHost.shows(strip);
    }

    /** The last sticker shows above the open panel, whose Close (its top row's last) reads on it and is tapped. */
    private static void closeBelow(StickerView stickers, View panel, Object row) {
        int[] at = new int[2], top = new int[2];
        stickers.getLocationInWindow(at);
        panel.getLocationInWindow(top);
        assertTrue(at[1] + stickers.getStickers().get(stickers.getStickerCount() - 1).getMappedCenterPoint().y < top[1]);
        TextView close = (TextView) ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
        assertTrue(ColorUtils.calculateContrast(close.getCurrentTextColor(), CollageActivityTest.colourBehind(close)) >= 3);
        MosaicActivityTest.tap(close);
    }

    /**
     * The doodle tool opens under its title bar; a pen tapped in its list draws the next stroke,
     * which can be undone. The Size slider, moved through the window, widens the next stroke and
     * keeps its opacity; the label's choices switch the slider to opacity and back to size.
     */
    @Test
    public void doodleStrokeIsDrawn() throws Exception {
        FreestyleActivity activity = open();
        CollageActivityTest.tapTool(activity.findViewById(R.id.bottom_bar), 6);
        DrawView draw = CollageActivityTest.tapPen(activity, 1);
        // Its title bar, over the canvas, has a plain background of its own that Cancel and OK read on.
        View bar = activity.findViewById(R.id.draw_title_bar);
        assertTrue(bar.getBackground() instanceof ColorDrawable);
        for (int id : new int[]{R.id.btn_back, R.id.btn_confirm}) {
            TextView word = activity.findViewById(id);
            assertTrue(ColorUtils.calculateContrast(word.getCurrentTextColor(), CollageActivityTest.colourBehind(word)) >= 3);
        }
        Paint paint = stroke(draw);
        float width = paint.getStrokeWidth();
        MosaicActivityTest.await(() -> activity.findViewById(R.id.btn_undo).isEnabled());
        MosaicActivityTest.tap(activity.findViewById(R.id.btn_undo));
        assertTrue(!activity.findViewById(R.id.btn_undo).isEnabled());
        // The Size slider, dragged from its middle to 90 %, widens the next stroke; the label's
        // choice then switches it to opacity.
        View slider = activity.findViewById(R.id.seek_bar);
        CameraHost.shows(slider);
        CollageActivityTest.slide(slider, 0.5f, 0.9f);
        stroke(draw);
        assertTrue(paint.getStrokeWidth() > width);
        assertEquals(255, paint.getAlpha());
        // The label's popup holds a row of icon and word for each choice, Opacity and Size: a tap
        // on the word switches the slider.
        for (int[] choice : new int[][]{{R.string.opacity, R.string.brush_opacity}, {R.string.size_label, R.string.brush_size}}) {
            MosaicActivityTest.tap(activity.findViewById(R.id.tv_adjust_type));
            TextView word = (TextView) CollageActivityTest.find(shadowOf(activity.getApplication()).getLatestPopupWindow()
                    .getContentView(), activity.getString(choice[0]));
            assertTrue(ColorUtils.calculateContrast(word.getCurrentTextColor(), CollageActivityTest.colourBehind(word)) >= 3);
            MosaicActivityTest.tap(word);
            assertEquals(activity.getString(choice[1]), ((TextView) activity.findViewById(R.id.tv_adjust_type)).getText().toString());
        }
    }

    /**
     * The label's popup, closed once by a tap on the screen, opens again, closes on its choice and
     * leaves the screen's next tap to the label, which opens it once more.
     */
    @Test
    public void adjustPopupOpensAgainAfterATapClosedIt() throws Exception {
        FreestyleActivity activity = open();
        CollageActivityTest.tapTool(activity.findViewById(R.id.bottom_bar), 6);
        View label = activity.findViewById(R.id.tv_adjust_type);
        MosaicActivityTest.tap(label);
        MosaicActivityTest.tap(label);
        assertTrue(!shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        MosaicActivityTest.tap(label);
        MosaicActivityTest.tap(CollageActivityTest.find(shadowOf(activity.getApplication()).getLatestPopupWindow()
                .getContentView(), activity.getString(R.string.opacity)));
        MosaicActivityTest.tap(label);
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** A finger's stroke across the middle of the drawing; the paint its pen drew with. */
    private static Paint stroke(DrawView draw) throws Exception {
        int y = draw.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, draw.getWidth() / 2f, y, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, draw.getWidth(), y, 0));
        Field paint = draw.getPen().getClass().getDeclaredField("paint");
        paint.setAccessible(true);
        return (Paint) paint.get(draw.getPen());
    }
}
