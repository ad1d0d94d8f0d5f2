package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mirezo.library.ClickUtil;
import com.prisario.camerapro.activity.CameraHost;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.prisario.photoeditor.view.sticker.Sticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.SeekBar;

import filter.BrightnessTool;
import filter.GpuCurveFilter;
import app.editor.EditorConfigs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import photo.hd.video.beauty.camera.R;

/**
 * The editor opened from the gallery on one photo: each tool changes the picture, and save writes
 * the edited picture and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {

    private static final int RED = Color.rgb(200, 60, 40);
    private static final int BLUE = Color.rgb(40, 60, 200);
    private PhotoEditorActivity activity;
    private org.robolectric.android.controller.ActivityController<PhotoEditorActivity> editor;

    /** The editor on a 40x30 photo, red on the left half and blue on the right, as the gallery opens it. */
    @Before
    public void openEditor() throws Exception {
        MosaicActivityTest.grantStorage();
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 400 MB free in blocks of 4 KB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Field lastTime = ClickUtil.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.set(null, 0L);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_2.jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        int[] right = new int[20 * 30];
        Arrays.fill(right, BLUE);
        bitmap.setPixels(right, 0, 20, 20, 0, 20, 30);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.openEditor(host, 3, new EditorParams().setPhotoPath(file.getAbsolutePath()));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup();
        activity = editor.get();
        MosaicActivityTest.await(() -> activity.getCurrentBitmap() != null);
    }

    /** Closes the editor, so the app's singletons it registered with let its pictures go. */
    @After
    public void closeEditor() {
        editor.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    private Fragment openTool(int button) throws Exception {
        activity.findViewById(button).performClick();
        MosaicActivityTest.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void clickItem(RecyclerView list, int position) throws Exception {
        MosaicActivityTest.await(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Applies the open tool with its save button and waits until the editor holds the result. */
    private void applyTool(Fragment tool, int save) throws Exception {
        Uri before = activity.getCurrentUri();
        tool.getView().findViewById(save).performClick();
        MosaicActivityTest.await(() -> !activity.getCurrentUri().equals(before)
                && activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null);
        ShadowLooper.idleMainLooper();
    }

    /** Saves, waits for the share screen and returns the saved picture. */
    private Bitmap save() throws Exception {
        activity.findViewById(R.id.btn_save).performClick();
        Intent[] share = {null};
        MosaicActivityTest.await(() -> {
            for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(ShareActivity.class.getName())) {
                    share[0] = next;
                }
            }
            return share[0] != null;
        });
        return BitmapFactory.decodeFile(share[0].getStringArrayListExtra("paths").get(0));
    }

    /** Further apart than JPEG's rounding moves a flat colour. */
    private static boolean differs(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) > 12;
    }

    /**
     * A chosen filter goes into the group the picture is rendered through, and the render becomes
     * the picture (the host's renderer passes shader filters through, so pixels are not compared).
     */
    @Test
    public void filterIsAppliedToThePicture() throws Exception {
        GpuFilterFragment tool = (GpuFilterFragment) openTool(R.id.btn_action_gpu_filter);
        // a set, then one of its filters, tapped on screen; the filters' back shows the sets again
        RecyclerView sets = tool.getView().findViewById(R.id.filter_set_recycler);
        MosaicActivityTest.await(() -> sets.getChildCount() > 1);
        MosaicActivityTest.tap(sets.getChildAt(1));
        RecyclerView filters = tool.getView().findViewById(R.id.filter_recycler);
        MosaicActivityTest.await(() -> filters.getChildCount() > 1);
        MosaicActivityTest.tap(filters.getChildAt(1));
        assertEquals("NormalWarm", tool.getGpuImageFilters().get(14).getName());
        MosaicActivityTest.tap(tool.getView().findViewById(R.id.filter_back));
        assertTrue(sets.isShown() && !filters.isShown());
        Bitmap before = activity.getCurrentBitmap();
        applyTool(tool, R.id.btn_save);
        assertTrue(activity.getCurrentBitmap() != before);
    }

    /** The movie set lists its lookup filters by name; a picked one recolours the picture's pixels. */
    @Test
    public void lookupFilterRecoloursThePicture() throws Exception {
        GpuFilterFragment tool = (GpuFilterFragment) openTool(R.id.btn_action_gpu_filter);
        tapRow(tool.getView().findViewById(R.id.filter_set_recycler), 4);
        tapRow(tool.getView().findViewById(R.id.filter_recycler), 0);
        assertEquals("Lookup", tool.getGpuImageFilters().get(14).getName());
        Bitmap source = activity.getCurrentBitmap();
        int x = source.getWidth() / 4;
        int y = source.getHeight() / 2;
        applyTool(tool, R.id.btn_save);
        assertTrue(differs(source.getPixel(x, y), activity.getCurrentBitmap().getPixel(x, y)));
    }

    /** A stroke across the doodle layer's middle is drawn across the picture's middle, as a line when the line type is chosen. */
    @Test
    public void doodleDrawsIntoThePicture() throws Exception {
        int width = activity.getCurrentBitmap().getWidth();
        Fragment tool = openTool(R.id.btn_action_doodle);
        // the size/opacity switch opens its popup, where Size is the chosen row: a tap on it keeps the size
        TextView adjustType = tool.getView().findViewById(R.id.tv_adjust_type);
        MosaicActivityTest.tap(adjustType);
        MosaicActivityTest.tap(CollageActivityTest.find(Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow()
                .getContentView(), activity.getString(R.string.size_label)));
        assertEquals(activity.getString(R.string.doodle_size), adjustType.getText().toString());
        // the slider starts at the pen's size; a pen tapped in its list is marked, and the line type is chosen
        assertEquals(20, ((android.widget.SeekBar) tool.getView().findViewById(R.id.seek_bar)).getProgress());
        RecyclerView pens = tool.getView().findViewById(R.id.doodle_pen_recycler);
        int pen = pens.getChildAdapterPosition(pens.getChildAt(0));
        // each pen shows its own colour
        assertNotEquals(penColour(pens.getChildAt(0)), penColour(pens.getChildAt(1)));
        MosaicActivityTest.tap(pens.getChildAt(0).findViewById(R.id.doodle_pen_color));
        assertNotNull(((ImageView) pens.findViewHolderForAdapterPosition(pen).itemView.findViewById(R.id.doodle_pen_color)).getDrawable());
        RecyclerView types = tool.getView().findViewById(R.id.doodle_type_recycler);
        MosaicActivityTest.tap(types.getChildAt(3).findViewById(R.id.doodle_type_thumb));
        View draw = tool.getView().findViewById(R.id.draw_view);
        MosaicActivityTest.await(() -> draw.getHeight() > 0);
        CameraHost.shows(draw);
        int y = draw.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, draw.getWidth() / 2f, y, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, draw.getWidth(), y, 0));
        float scale = width * 1.0f / draw.getWidth();
        applyTool(tool, R.id.make_sure);
        // the host's canvas keeps no pixels, but lists on the picture what was drawn into it and at what scale
        String drawn = Shadows.shadowOf(activity.getCurrentBitmap()).getDescription();
        assertTrue(drawn.contains("scaled by (" + scale + "," + scale + ")") && drawn.contains("Path [Point(0.0," + (float) y
                + ",MOVE_TO), Point(" + (float) draw.getWidth() + "," + (float) y + ",LINE_TO)]"));
        assertEquals(activity.getCurrentBitmap().getHeight() / 2f, y * scale, scale);
    }

    private static int penColour(View pen) {
        return ((LightingColorFilter) ((ImageView) pen.findViewById(R.id.doodle_pen_color)).getBackground().getColorFilter()).getColorMultiply();
    }

    /** Lays out a tool's list, which its pager page leaves unmeasured here, and taps one row. */
    private static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 3000, 300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the editor takes touches again, which it refuses while a tool loads or works. */
    private void awaitTouchable() throws Exception {
        MosaicActivityTest.await(() -> (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
    }

    /** Adjust: the brightness row, named so, has a slider that sets the brightness the picture is drawn with. */
    @Test
    public void adjustSetsBrightness() throws Exception {
        GpuFilterFragment tool = (GpuFilterFragment) openTool(R.id.btn_action_ai_scene);
        ShadowLooper.idleMainLooper();
        RecyclerView rows = tool.getView().findViewById(R.id.adjust_recycler);
        tapRow(rows, 1);
        TextView name = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_adjust_name);
        assertEquals("Brightness", name.getText().toString());
        ViewGroup bar = tool.getView().findViewById(R.id.layout_adjust_seek_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((SeekBar) bar.getChildAt(1)).setProgress(80);
        assertEquals(80, ((BrightnessTool) tool.getGpuImageFilters().get(1)).getValue());
        applyTool(tool, R.id.btn_save);
    }

    /** Curves: dragging the curve's middle up changes the curve filter's levels; back closes the curve, not the tool. */
    @Test
    public void adjustCurveChangesTheLevels() throws Exception {
        GpuFilterFragment tool = (GpuFilterFragment) openTool(R.id.btn_action_ai_scene);
        ShadowLooper.idleMainLooper();
        tapRow(tool.getView().findViewById(R.id.adjust_recycler), 0);
        View curve = tool.getView().findViewById(R.id.curve_view);
        MosaicActivityTest.await(() -> curve.getHeight() > 0);
        float[] before = ((GpuCurveFilter) tool.getGpuImageFilters().get(0)).getRgbLevels().clone();
        float x = curve.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, curve.getHeight() / 2f, 0));
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, curve.getHeight() / 4f, 0));
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, curve.getHeight() / 4f, 0));
        assertTrue(!Arrays.equals(before, ((GpuCurveFilter) tool.getGpuImageFilters().get(0)).getRgbLevels()));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(!curve.isShown());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == tool);
    }

    /** Glitch: a chosen effect starts at its own strength, which the slider then sets. */
    @Test
    public void glitchTakesTheSliderStrength() throws Exception {
        Fragment tool = openTool(R.id.btn_action_glitch);
        ShadowLooper.idleMainLooper();
        tapRow(tool.getView().findViewById(R.id.rv_glitch), 1);
        ViewGroup bar = tool.getView().findViewById(R.id.layout_seek_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((SeekBar) bar.getChildAt(0)).setProgress(30);
        assertEquals("30", ((TextView) bar.getChildAt(1)).getText().toString());
        applyTool(tool, R.id.btn_confirm);
    }

    /**
     * Auto-fix stretches each colour channel over the full range, once; save tapped at once, while
     * the fixed picture is still being written aside, saves it fixed.
     */
    @Test
    public void autoFixStretchesTheColours() throws Exception {
        View autoFix = activity.findViewById(R.id.btn_auto_fix);
        autoFix.performClick();
        assertTrue(!autoFix.isEnabled());
        Bitmap fixed = save();
        int left = fixed.getPixel(fixed.getWidth() / 4, fixed.getHeight() / 2);
        assertTrue(Color.red(left) > 240 && Color.blue(left) < 15);
    }

    /** HDR opens on the picture and cancel closes it (the host renders no GL, so no result is checked). */
    @Test
    public void hdrOpensAndCancels() throws Exception {
        Fragment tool = openTool(R.id.btn_action_hdr);
        ShadowLooper.idleMainLooper();
        tool.getView().findViewById(R.id.btn_cancel).performClick();
        MosaicActivityTest.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null);
    }

    /**
     * Cutout opens on the picture, opaque over the editor, and done shows its background menu; back
     * closes the menu, then asks before leaving, and discard closes the tool.
     */
    @Test
    public void cutoutShowsItsMenuAndAsksBeforeLeaving() throws Exception {
        ViewGroup menu = cutoutMenu();
        activity.onBackPressed();
        assertTrue(!menu.isShown());
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        MosaicActivityTest.await(() -> dialog.getWindow().getDecorView().isAttachedToWindow());
        dialog.findViewById(R.id.btn_confirm_exit).performClick();
        MosaicActivityTest.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null);
    }

    /** Opens Cutout, erases a stroke across the picture's middle and shows the background menu with done. */
    private ViewGroup cutoutMenu() throws Exception {
        Fragment tool = openTool(R.id.btn_action_cutout);
        awaitTouchable();
        // the screen's root is an opaque colour, so none of the editor shows through it
        assertEquals(255, Color.alpha(((ColorDrawable) tool.getView().getBackground()).getColor()));
        TextView repair = tool.getView().findViewById(R.id.btn_repair);
        assertTrue(ColorUtils.calculateContrast(repair.getCurrentTextColor(), CollageActivityTest.colourBehind(repair)) >= 3);
        // a drag on the size slider shows the pen's size in a number that reads on the screen's dark
        CutoutActivityTest.drag(tool.getView().findViewById(R.id.seek_bar_size));
        com.prisario.photoeditor.view.cutout.CutoutView cutout = tool.getView().findViewById(R.id.cutout_view);
        TextView number = tool.getView().findViewById(R.id.tv_size_progress);
        assertEquals(String.valueOf(cutout.eraserPen.getStrokeLevel() + 1), number.getText().toString());
        assertTrue(ColorUtils.calculateContrast(number.getCurrentTextColor(), CollageActivityTest.colourBehind(number)) >= 4.5);
        // the AI button's AD word reads on its badge
        View ai = tool.getView().findViewById(R.id.btn_ai);
        CameraHost.shows(ai);
        int[] badge = new int[2];
        ai.draw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                badge[0] = paint.getColor();
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                assertEquals("AD", text);
                badge[1] = paint.getColor();
            }
        });
        assertTrue(ColorUtils.calculateContrast(badge[1], badge[0]) >= 4.5);
        // a stroke across the picture's middle erases from it, and done takes the erased picture
        CameraHost.shows(cutout);
        Bitmap photo = cutout.getCurrentBitmap();
        float y = cutout.getHeight() / 2f;
        touch(cutout, MotionEvent.ACTION_DOWN, cutout.getWidth() / 4f, y);
        touch(cutout, MotionEvent.ACTION_MOVE, cutout.getWidth() / 2f, y);
        touch(cutout, MotionEvent.ACTION_UP, cutout.getWidth() * 3 / 4f, y);
        assertTrue(cutout.getCurrentBitmap() != photo);
        tool.getView().findViewById(R.id.btn_done).performClick();
        ViewGroup menu = tool.getView().findViewById(R.id.cutout_edit_container);
        MosaicActivityTest.await(() -> menu.isShown() && menu.getChildCount() == 1);
        return menu;
    }

    /**
     * The cutout's background menu: the colour tab's swatch is drawn behind the cutout; the user's
     * own photo, picked from the Default type's list, takes its place and the slider sets the
     * cutout's opacity; Save puts the cutout on the photo, cut to the photo's shape, into the editor.
     */
    @Test
    @Config(shadows = AlphaCanvas.class)
    public void cutoutBackgroundIsSaved() throws Exception {
        ViewGroup menu = cutoutMenu();
        com.prisario.photoeditor.view.cutout.edit.CutoutEditView edit = menu.findViewById(R.id.cutout_edit_view);
        // the switch darkens the checkerboard behind the cutout
        MosaicActivityTest.tap(menu.findViewById(R.id.btn_alpha_switch));
        assertTrue(((com.prisario.photoeditor.view.cutout.AlphaFrameLayout) menu.findViewById(R.id.alpha_frame_layout)).isBlackStyle());
        MosaicActivityTest.tap(menu.findViewById(R.id.tv_color));
        RecyclerView colours = menu.findViewById(R.id.rv_color);
        MosaicActivityTest.await(() -> colours.getChildCount() > 2);
        MosaicActivityTest.tap(colours.getChildAt(2));
        int colour = ((ColorButton) colours.getChildAt(2).findViewById(R.id.color_button)).getColor();
        Bitmap shown = Bitmap.createBitmap(edit.getWidth(), edit.getHeight(), Bitmap.Config.ARGB_8888);
        edit.draw(new Canvas(shown));
        assertTrue(Shadows.shadowOf(shown).getDescription().contains("draw color " + colour));
        // the Default type's list opens the picker on its own photo cell; the photo it hands back, 60x20, is the background
        RecyclerView types = menu.findViewById(R.id.rv_type);
        MosaicActivityTest.tap(CollageActivityTest.find(types, activity.getString(R.string.bg_type_default)));
        RecyclerView pictures = menu.findViewById(R.id.rv_image);
        MosaicActivityTest.await(() -> pictures.findViewHolderForAdapterPosition(1) != null);
        MosaicActivityTest.tap(pictures.findViewHolderForAdapterPosition(1).itemView);
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        File own = MosaicActivityTest.writePng("own.png", 60, 20);
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("key_selected_photo", new com.prisario.photoeditor.entity.Photo(own.getAbsolutePath())));
        MosaicActivityTest.await(() -> edit.getBgObject() instanceof Bitmap);
        // a tap on the slider's track at a quarter sets the cutout's opacity there
        View slider = menu.findViewById(R.id.seek_bar_opacity);
        CameraHost.shows(slider);
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, at[0] + slider.getWidth() / 4f, at[1] + slider.getHeight() / 2f);
        touch(window, MotionEvent.ACTION_UP, at[0] + slider.getWidth() / 4f, at[1] + slider.getHeight() / 2f);
        int opacity = Integer.parseInt(((TextView) menu.findViewById(R.id.tv_opacity_size)).getText().toString());
        assertTrue(opacity > 0 && opacity < 50);
        AlphaCanvas.alphas.clear();
        Bitmap before = activity.getCurrentBitmap();
        MosaicActivityTest.tap(menu.findViewById(R.id.btn_save));
        MosaicActivityTest.await(() -> activity.getCurrentBitmap() != before && !menu.isShown());
        Bitmap saved = activity.getCurrentBitmap();
        assertEquals(saved.getWidth() / 3f, saved.getHeight(), 1);
        assertTrue(!Shadows.shadowOf(saved).getDescription().contains("draw color"));
        assertTrue(AlphaCanvas.alphas.contains((int) (255 * opacity / 100f)));
    }

    /** The host's canvas, which keeps no pixels: it lists the opacity of each picture drawn through a matrix. */
    @Implements(Canvas.class)
    public static class AlphaCanvas extends ShadowLegacyCanvas {
        static final List<Integer> alphas = new CopyOnWriteArrayList<>();

        @Override
        @Implementation
        protected void drawBitmap(Bitmap bitmap, android.graphics.Matrix matrix, Paint paint) {
            alphas.add(paint.getAlpha());
            super.drawBitmap(bitmap, matrix, paint);
        }
    }

    /** Turning right puts the photo's height across: the free crop keeps its box on the turned photo. */
    @Test
    public void cropRotatesRight() throws Exception {
        int height = activity.getCurrentBitmap().getHeight();
        Fragment tool = openTool(R.id.btn_action_crop);
        awaitTouchable();
        tool.getView().findViewById(R.id.rotate_right).performClick();
        applyTool(tool, R.id.confirm);
        assertEquals(height, activity.getCurrentBitmap().getWidth());
    }

    /** Transform hands its picture back to the crop screen, whose confirm puts it in the editor. */
    @Test
    public void cropTransformReturnsToTheCrop() throws Exception {
        int width = activity.getCurrentBitmap().getWidth();
        Fragment crop = openTool(R.id.btn_action_crop);
        awaitTouchable();
        crop.getView().findViewById(R.id.transform).performClick();
        MosaicActivityTest.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != crop);
        Fragment transform = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ShadowLooper.idleMainLooper();
        transform.getView().findViewById(R.id.btn_confirm).performClick();
        MosaicActivityTest.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == crop);
        awaitTouchable();
        applyTool(crop, R.id.confirm);
        assertEquals(width, activity.getCurrentBitmap().getWidth());
    }

    /** Undoing a crop and the filter before it, the next crop starts from the photo as it now is, without the filter. */
    @Test
    public void cropAfterUndoingAFilterAndACropLeavesTheFilterOut() throws Exception {
        Bitmap source = activity.getCurrentBitmap();
        int colour = source.getPixel(source.getWidth() / 4, source.getHeight() / 2);
        GpuFilterFragment filter = (GpuFilterFragment) openTool(R.id.btn_action_gpu_filter);
        tapRow(filter.getView().findViewById(R.id.filter_set_recycler), 4);
        tapRow(filter.getView().findViewById(R.id.filter_recycler), 0);
        applyTool(filter, R.id.btn_save);
        Fragment crop = openTool(R.id.btn_action_crop);
        awaitTouchable();
        applyTool(crop, R.id.confirm);
        for (int i = 0; i < 2; i++) {
            Uri before = activity.getCurrentUri();
            activity.findViewById(R.id.btn_undo).performClick();
            MosaicActivityTest.await(() -> !activity.getCurrentUri().equals(before));
            awaitTouchable();
        }
        Bitmap undone = activity.getCurrentBitmap();
        assertTrue(!differs(colour, undone.getPixel(undone.getWidth() / 4, undone.getHeight() / 2)));
        crop = openTool(R.id.btn_action_crop);
        awaitTouchable();
        applyTool(crop, R.id.confirm);
        Bitmap cropped = activity.getCurrentBitmap();
        assertTrue(!differs(colour, cropped.getPixel(cropped.getWidth() / 4, cropped.getHeight() / 2)));
    }

    /** Focus blur: save first closes the manual brush panel, then applies the blur to a picture of the photo's size. */
    @Test
    public void focusBlurClosesTheBrushPanelBeforeApplying() throws Exception {
        int width = activity.getCurrentBitmap().getWidth();
        Fragment tool = openTool(R.id.btn_action_blur);
        awaitTouchable();
        ViewGroup areas = tool.getView().findViewById(R.id.navigation_layout_area);
        areas.getChildAt(2).performClick();
        View manual = tool.getView().findViewById(R.id.layout_manual);
        assertEquals(View.VISIBLE, manual.getVisibility());
        tool.getView().findViewById(R.id.btn_save).performClick();
        assertEquals(View.GONE, manual.getVisibility());
        applyTool(tool, R.id.btn_save);
        assertEquals(width, activity.getCurrentBitmap().getWidth());
    }

    /** Focus blur: the effect slider dragged to its end goes back to 50 on Reset. */
    @Test
    public void focusBlurResetPutsTheSliderBack() throws Exception {
        View tool = openTool(R.id.btn_action_blur).getView();
        awaitTouchable();
        CollageActivityTest.slide(tool.findViewById(R.id.blur_seek_bar), 0.5f, 1f);
        tool.findViewById(R.id.btn_reset).performClick();
        assertEquals("50", ((TextView) tool.findViewById(R.id.tv_blur_size)).getText().toString());
    }

    /** Fit puts the landscape photo on a square canvas, on the texture, with the border and shadow chosen in their panels. */
    @Test
    @Config(shadows = RectCanvas.class)
    public void fitPutsThePhotoOnASquare() throws Exception {
        Fragment tool = openTool(R.id.btn_action_fit);
        ShadowLooper.idleMainLooper();
        // the background's colour tab lists its groups by name; the names and the tab titles read on the panel
        TabLayout.Tab colours = ((TabLayout) tool.getView().findViewById(R.id.tab_layout)).getTabAt(1);
        MosaicActivityTest.tap(colours.view);
        TextView name = (TextView) CollageActivityTest.find(tool.getView(), activity.getString(R.string.bg_white));
        CameraHost.shows(name);
        for (TextView word : new TextView[]{name, colours.getCustomView().findViewById(R.id.tab_title)}) {
            assertTrue(ColorUtils.calculateContrast(word.getCurrentTextColor(), CollageActivityTest.colourBehind(word)) >= 3);
        }
        // the groups slid along, Shape 3 opens its row of square textures under its close and OK; the texture OK keeps is the background
        RecyclerView groups = (RecyclerView) name.getParent().getParent();
        CollageActivityTest.slide(groups, 0.9f, 0.1f);
        MosaicActivityTest.await(() -> groups.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        MosaicActivityTest.tap((View) CollageActivityTest.find(groups, activity.getString(R.string.shape_third_title)).getParent());
        View row = tool.getView().findViewById(R.id.fit_two_level_view);
        View texture = ((RecyclerView) row.findViewById(R.id.rv_matte)).getChildAt(2);
        assertEquals(texture.getWidth(), texture.getHeight());
        MosaicActivityTest.tap(texture);
        MosaicActivityTest.tap(row.findViewById(R.id.btn_confirm));
        FitView fit = tool.getView().findViewById(R.id.fit_view);
        assertEquals(EditorConfigs.itemIcons[2], fit.getShaderDrawableId());
        Object shader = fit.getBgObject();
        // the border panel hides the background's; its tabs read, its style list shows and a colour is chosen
        View borders = fitPanel(tool, 2);
        TabLayout.Tab style = ((TabLayout) borders.findViewById(R.id.tab_layout)).getTabAt(1);
        TextView title = style.getCustomView().findViewById(R.id.tab_title);
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), CollageActivityTest.colourBehind(title)) >= 3);
        MosaicActivityTest.tap(style.view);
        CameraHost.shows(((RecyclerView) borders.findViewById(R.id.rv_border_style)).getChildAt(0));
        MosaicActivityTest.tap(((TabLayout) borders.findViewById(R.id.tab_layout)).getTabAt(0).view);
        CameraHost.shows(borders.findViewById(R.id.layout_color_null));
        View border = ((RecyclerView) borders.findViewById(R.id.rv_color)).getChildAt(3);
        MosaicActivityTest.tap(border);
        // the shadow panel's size slider, tapped three quarters along, sets and shows the size; a colour is chosen on its colour tab
        View shadow = fitPanel(tool, 3);
        View size = shadow.findViewById(R.id.shadow_size_seekbar);
        CameraHost.shows(size);
        int[] at = new int[2];
        size.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            size.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + size.getWidth() * 3 / 4f, at[1] + size.getHeight() / 2f, 0));
        }
        TextView value = shadow.findViewById(R.id.shadow_size_value);
        CameraHost.shows(value);
        assertTrue(Integer.parseInt(value.getText().toString()) > 50);
        MosaicActivityTest.tap(((TabLayout) shadow.findViewById(R.id.tab_layout)).getTabAt(1).view);
        View shade = ((RecyclerView) shadow.findViewById(R.id.recycler_view)).getChildAt(5);
        MosaicActivityTest.tap(shade);
        fitPanel(tool, 1);
        RectCanvas.colours.clear();
        RectCanvas.shaders.clear();
        applyTool(tool, R.id.iv_confirm);
        assertTrue(RectCanvas.shaders.contains(shader));
        // the picture handed back draws the chosen border colour, and the chosen shadow colour at half opacity, around the photo
        assertTrue(RectCanvas.colours.contains(((ColorButton) border.findViewById(R.id.color_button)).getColor()));
        assertTrue(RectCanvas.colours.contains(ColorUtils.setAlphaComponent(((ColorButton) shade.findViewById(R.id.color_button)).getColor(), 128)));
        Bitmap saved = save();
        assertEquals(saved.getWidth(), saved.getHeight());
    }

    /**
     * Fit's ratio panel holds the taps on its black; its ratio names and size value read on the
     * panel; a tapped ratio shapes the applied picture.
     */
    @Test
    public void fitRatioAndSizeReadOnTheirPanels() throws Exception {
        Fragment tool = openTool(R.id.btn_action_fit);
        ShadowLooper.idleMainLooper();
        TabLayout tabs = tool.getView().findViewById(R.id.tab_layout);
        int tab = tabs.getSelectedTabPosition();
        View ratios = fitPanel(tool, 0);
        // a tap on the panel's black above its cells, over the background panel's other tab behind it, leaves that panel as it was
        int[] at = new int[2], after = new int[2];
        View behind = tabs.getTabAt(tab == 0 ? 1 : 0).view;
        behind.getLocationInWindow(at);
        ratios.findViewById(R.id.ratio_recycler_view).getLocationInWindow(after);
        assertTrue(at[1] < after[1]);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            ratios.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + behind.getWidth() / 2f, (at[1] + after[1]) / 2f, 0));
        }
        ShadowLooper.idleMainLooper();
        assertEquals(tab, tabs.getSelectedTabPosition());
        TextView ratio = (TextView) CollageActivityTest.find(ratios, "5:4");
        TextView next = (TextView) CollageActivityTest.find(ratios, "IG 1:1");
        CameraHost.shows(ratio);
        assertTrue(ColorUtils.calculateContrast(ratio.getCurrentTextColor(), Color.BLACK) >= 3);
        ratio.getLocationInWindow(at);
        next.getLocationInWindow(after);
        assertTrue(at[0] + ratio.getWidth() < after[0]);
        MosaicActivityTest.tap((View) ratio.getParent());
        TextView value = fitPanel(tool, 4).findViewById(R.id.position_value);
        CameraHost.shows(value);
        assertTrue(ColorUtils.calculateContrast(value.getCurrentTextColor(), Color.BLACK) >= 3);
        applyTool(tool, R.id.iv_confirm);
        assertEquals(1.25, activity.getCurrentBitmap().getWidth() / (double) activity.getCurrentBitmap().getHeight(), 0.01);
    }

    /** Taps Fit's strip item of the tag; its panel lies over the others and hides them. */
    private static View fitPanel(Fragment tool, int tag) throws Exception {
        CollageActivityTest.tapTool(tool.getView(), tag);
        ViewGroup level = tool.getView().findViewById(R.id.fit_one_level_view);
        View panel = level.getChildAt(level.getChildCount() - 1);
        assertEquals(Color.BLACK, ((ColorDrawable) panel.getBackground()).getColor());
        return panel;
    }

    /** The host's canvas, which keeps no pixels: it lists the colour and the shader of each rectangle drawn. */
    @Implements(Canvas.class)
    public static class RectCanvas extends ShadowLegacyCanvas {
        static final List<Integer> colours = new CopyOnWriteArrayList<>();
        static final List<Shader> shaders = new CopyOnWriteArrayList<>();

        @Override
        @Implementation
        protected void drawRect(float left, float top, float right, float bottom, Paint paint) {
            colours.add(paint.getColor());
            if (paint.getShader() != null) shaders.add(paint.getShader());
        }

        @Implementation
        protected void drawRect(RectF rect, Paint paint) {
            colours.add(paint.getColor());
        }
    }

    /**
     * Fit's Shape 1 group opens its swatch row in the title bar's stead with its own close and OK;
     * a tapped swatch kept by the row's OK is the background of the picture Fit's OK applies (drawn
     * into it, as the host lists).
     */
    @Test
    public void fitShapeSwatchBecomesTheBackground() throws Exception {
        Fragment tool = openTool(R.id.btn_action_fit);
        ShadowLooper.idleMainLooper();
        MosaicActivityTest.tap(((TabLayout) tool.getView().findViewById(R.id.tab_layout)).getTabAt(1).view);
        MosaicActivityTest.tap((View) CollageActivityTest.find(tool.getView().findViewById(R.id.view_pager),
                activity.getString(R.string.shape_first_title)).getParent());
        RecyclerView swatches = tool.getView().findViewById(R.id.res_id_upper_w0);
        MosaicActivityTest.tap(swatches.getChildAt(2));
        int colour = ((ColorButton) swatches.getChildAt(2).findViewById(R.id.color_button)).getColor();
        CameraHost.shows(tool.getView().findViewById(R.id.res_id_upper_h0));
        MosaicActivityTest.tap(tool.getView().findViewById(R.id.res_id_upper_c4));
        applyTool(tool, R.id.iv_confirm);
        assertTrue(Shadows.shadowOf(activity.getCurrentBitmap()).getDescription().contains("draw color " + colour));
    }

    /**
     * A chosen mirror replaces the picture with the mirror's square render (Robolectric's canvas
     * here draws no bitmap through a matrix, so the tiles' pixels are not compared).
     */
    @Test
    public void mirrorRendersTheChosenMirror() throws Exception {
        Fragment tool = openTool(R.id.btn_action_mirror);
        clickItem(tool.getView().findViewById(R.id.recycler_view), 2);
        applyTool(tool, R.id.save);
        assertEquals(activity.getCurrentBitmap().getWidth(), activity.getCurrentBitmap().getHeight());
    }

    /**
     * A colour frame picked from the frame list and applied is kept over the photo, which save
     * draws it on (Robolectric's canvas here leaves the drawn frame out of the saved pixels, so
     * none are compared).
     */
    @Test
    public void frameIsKeptOverThePhoto() throws Exception {
        Fragment tool = openTool(R.id.btn_action_frame);
        MosaicActivityTest.await(() -> tool.getView().findViewById(R.id.frame_recycler_view) != null);
        tapRow(tool.getView().findViewById(R.id.frame_recycler_view), 1);
        tool.getView().findViewById(R.id.iv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.WHITE, activity.getCurrentFrame().getColor());
    }

    /** Opens the sticker panel and puts its first default sticker on the photo. */
    private StickerView addSticker() throws Exception {
        StickerView stickers = activity.findViewById(R.id.editor_sticker_view);
        int count = stickers.getStickerCount();
        if (count == 0) {
            activity.findViewById(R.id.btn_action_sticker).performClick();
            // the panel slides up over 200 ms
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        tapRow(activity.findViewById(R.id.default_sticker_recycler), 1);
        MosaicActivityTest.await(() -> stickers.getStickerCount() == Math.min(count + 1, 7));
        return stickers;
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Stickers go onto the photo seven at most; the eighth brings the limit tip. */
    @Test
    public void stickersStopAtSeven() throws Exception {
        StickerView stickers = null;
        for (int i = 0; i < 8; i++) {
            stickers = addSticker();
        }
        assertEquals(7, stickers.getStickerCount());
        assertEquals(activity.getString(R.string.editor_sticker_limit, 7), ShadowToast.getTextOfLatestToast());
    }

    /** A drag moves the sticker; undo puts it back, redo moves it again. */
    @Test
    public void stickerDragIsUndone() throws Exception {
        StickerView stickers = addSticker();
        Sticker sticker = stickers.getStickers().get(0);
        float x = sticker.getMappedCenterPoint().x;
        float y = sticker.getMappedCenterPoint().y;
        touch(stickers, MotionEvent.ACTION_DOWN, x, y);
        touch(stickers, MotionEvent.ACTION_MOVE, x - 20, y);
        touch(stickers, MotionEvent.ACTION_UP, x - 20, y);
        assertEquals(x - 20, sticker.getMappedCenterPoint().x, 0.5f);
        activity.findViewById(R.id.btn_undo).performClick();
        assertEquals(x, sticker.getMappedCenterPoint().x, 0.5f);
        activity.findViewById(R.id.btn_redo).performClick();
        assertEquals(x - 20, sticker.getMappedCenterPoint().x, 0.5f);
    }

    /** The sticker's handles flip it and delete it; undo takes each back. */
    @Test
    public void stickerHandlesFlipAndDelete() throws Exception {
        StickerView stickers = addSticker();
        Sticker sticker = stickers.getStickers().get(0);
        // the host draws no frame by itself; the handles take their places when one is drawn
        stickers.draw(new android.graphics.Canvas(Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888)));
        float[] corners = sticker.getMappedBoundPoints().clone();
        touch(stickers, MotionEvent.ACTION_DOWN, corners[6], corners[7]);
        touch(stickers, MotionEvent.ACTION_UP, corners[6], corners[7]);
        assertTrue(sticker.getMappedBoundPoints()[0] > sticker.getMappedBoundPoints()[2]);
        activity.findViewById(R.id.btn_undo).performClick();
        assertEquals(corners[0], sticker.getMappedBoundPoints()[0], 0.5f);
        touch(stickers, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        touch(stickers, MotionEvent.ACTION_UP, corners[0], corners[1]);
        assertEquals(0, stickers.getStickerCount());
        activity.findViewById(R.id.btn_undo).performClick();
        assertEquals(1, stickers.getStickerCount());
    }

    /** Undo takes an added sticker off and redo puts it back. */
    @Test
    public void stickerAddIsUndone() throws Exception {
        StickerView stickers = addSticker();
        // the panel is a bar below the photo: the sticker that landed shows above it
        int[] at = new int[2], panel = new int[2];
        stickers.getLocationInWindow(at);
        activity.findViewById(R.id.function_view_group).getLocationInWindow(panel);
        assertTrue(at[1] + stickers.getStickers().get(0).getMappedCenterPoint().y < panel[1]);
        MosaicActivityTest.await(() -> activity.findViewById(R.id.btn_undo).isEnabled());
        activity.findViewById(R.id.btn_undo).performClick();
        assertEquals(0, stickers.getStickerCount());
        activity.findViewById(R.id.btn_redo).performClick();
        assertEquals(1, stickers.getStickerCount());
    }

    /** A second photo picked from the gallery is laid over the picture and applied. */
    @Test
    public void secondPhotoIsBlendedIn() throws Exception {
        File second = new File(activity.getCacheDir(), "second.jpg");
        Bitmap blue = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        blue.eraseColor(BLUE);
        try (FileOutputStream out = new FileOutputStream(second)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // a photo gone before it loads closes the tool, and the editor takes touches again
        File gone = new File(activity.getCacheDir(), "gone.jpg");
        java.nio.file.Files.copy(second.toPath(), gone.toPath());
        activity.findViewById(R.id.btn_action_add).performClick();
        Shadows.shadowOf(activity).receiveResult(Shadows.shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        gone.delete();
        ShadowLooper.idleMainLooper();
        MosaicActivityTest.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null);
        awaitTouchable();
        activity.findViewById(R.id.btn_action_add).performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(second)));
        MosaicActivityTest.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        Fragment tool = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ShadowLooper.idleMainLooper();
        tool.getView().findViewById(R.id.add_item_camera).performClick();
        Intent cropIntent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // the crop screen shows it is busy, and takes no tap on Save, until its photo has loaded
        org.robolectric.android.controller.ActivityController<CropActivity> crop = Robolectric.buildActivity(CropActivity.class, cropIntent).create();
        MosaicActivityTest.assertBusy(crop.get(), true);
        crop.start().postCreate(null).resume().visible();
        MosaicActivityTest.await(() -> (crop.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        MosaicActivityTest.assertBusy(crop.get(), false);
        crop.get().findViewById(R.id.iv_save).performClick();
        MosaicActivityTest.await(crop.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(crop.get()).getResultCode());
        crop.pause().stop().destroy();
        tool.getView().findViewById(R.id.add_item_cutout).performClick();
        assertEquals(CutoutActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        applyTool(tool, R.id.top_tool_bar_apply);
        // the picture is now the overlay view's render, as wide as the largest picture
        assertEquals(com.prisario.photoeditor.utils.ConfigManager.getInstance().getMaxBitmapSize(), activity.getCurrentBitmap().getWidth());
    }

    /** Holding compare shows the photo as it was opened in place of the edited one. */
    @Test
    public void compareShowsTheSourceWhileHeld() throws Exception {
        View compare = activity.findViewById(R.id.image_show_source);
        touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_source).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.editor_sticker_view).getVisibility());
        touch(compare, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.image_source).getVisibility());
    }

    /** The soft keyboard coming up or going down shrinks or restores the window's visible height. */
    private void keyboard(boolean up) {
        View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        org.robolectric.shadows.ShadowDisplay display = Shadows.shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay());
        display.setHeight(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay().getHeight() + (up ? -400 : 400));
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Text typed while the keyboard is up becomes a text sticker when it goes down, above the text
     * panel that opens below the photo; a shadow colour on the colour page turns the style page's
     * shadow slider on; the style page makes it bold, which undo takes back, puts it in capitals,
     * centres, underlines and slants it and, scrolled by a finger, shadows and curves it, as the
     * saved picture draws it.
     */
    @Test
    @Config(shadows = TextCanvas.class)
    public void typedTextBecomesATextSticker() throws Exception {
        activity.findViewById(R.id.btn_action_text).performClick();
        keyboard(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_edit_text).getVisibility());
        ((TextView) activity.findViewById(R.id.edt_content)).setText("Hello");
        activity.findViewById(R.id.btn_edit_text_ok).performClick();
        keyboard(false);
        StickerView stickers = activity.findViewById(R.id.editor_sticker_view);
        MosaicActivityTest.await(() -> stickers.getStickerCount() == 1);
        com.prisario.photoeditor.view.sticker.TextSticker sticker = (com.prisario.photoeditor.view.sticker.TextSticker) stickers.getCurrentSticker();
        assertEquals("Hello", sticker.getText());
        // the text panel is a bar below the photo: the new text shows above it
        int[] at = new int[2], panel = new int[2];
        stickers.getLocationInWindow(at);
        activity.findViewById(R.id.function_view_group).getLocationInWindow(panel);
        assertTrue(at[1] + sticker.getMappedCenterPoint().y < panel[1]);
        // a swatch for the colour page's Shadow turns the style page's shadow slider on
        View pager = activity.findViewById(R.id.text_view_pager);
        MosaicActivityTest.tap(activity.findViewById(R.id.text_color_btn));
        MosaicActivityTest.tap(pager.findViewById(R.id.rb_bubble_text_shadow));
        CollageActivityTest.tapSwatch(pager, Color.WHITE);
        MosaicActivityTest.tap(activity.findViewById(R.id.text_style_btn));
        ShadowLooper.idleMainLooper();
        View shadow = activity.findViewById(R.id.shadow_seek_bar);
        assertTrue(shadow.isEnabled());
        MosaicActivityTest.tap(activity.findViewById(R.id.text_bold));
        assertTrue(sticker.isBold());
        activity.findViewById(R.id.btn_undo).performClick();
        assertTrue(!sticker.isBold());
        for (int id : new int[]{R.id.text_format_upper, R.id.text_alignment_center, R.id.text_underline, R.id.text_italic}) {
            MosaicActivityTest.tap(activity.findViewById(id));
        }
        assertEquals(1, sticker.getFormatType());
        assertEquals(android.text.Layout.Alignment.ALIGN_CENTER, sticker.getAlignment());
        assertTrue(sticker.isUnderline() && sticker.isItalic());
        // the page scrolls: a finger drags it up until the shadow slider lies in it, and a drag along the slider sets the shadow
        View page = (View) shadow.getParent().getParent().getParent();
        dragInto(page, shadow);
        CameraHost.shows(shadow);
        CollageActivityTest.slide(shadow, 0.1f, 0.75f);
        assertTrue(sticker.getShadowSize() > 0);
        // then up until the curve slider lies in it, and taps the slider three quarters along
        View curve = activity.findViewById(R.id.curve_seek_bar);
        dragInto(page, curve);
        int[] in = new int[2];
        curve.getLocationInWindow(in);
        CameraHost.shows(curve);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            curve.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, in[0] + curve.getWidth() * 3 / 4f, in[1] + curve.getHeight() / 2f, 0));
        }
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(sticker.getCurve() > 0);
        TextView value = activity.findViewById(R.id.tv_curve_size);
        CameraHost.shows(value);
        assertEquals(String.valueOf(sticker.getCurve()), value.getText().toString());
        // the saved picture draws the text in capitals along a curve
        TextCanvas.curved.clear();
        save();
        assertEquals(Arrays.asList("HELLO"), TextCanvas.curved);
        assertEquals(1, stickers.getStickerCount());
    }

    /** Drags the scrolling page up, a finger's drag at a time, until the control lies whole in it. */
    private static void dragInto(View page, View control) {
        int[] at = new int[2], in = new int[2];
        page.getLocationInWindow(at);
        control.getLocationInWindow(in);
        for (int i = 0; i < 5 && in[1] + control.getHeight() > at[1] + page.getHeight(); i++) {
            dragUp(page);
            control.getLocationInWindow(in);
        }
    }

    /** A finger's drag through the window up the view's middle, from near its bottom to near its top, held still before it lifts. */
    private static void dragUp(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at[1] + view.getHeight() * 0.9f, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, x, at[1] + view.getHeight() * (0.9f - step * 0.08f), 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, at[1] + view.getHeight() * 0.1f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 516, MotionEvent.ACTION_UP, x, at[1] + view.getHeight() * 0.1f, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The host's canvas, which keeps no pixels: it lists each text drawn along a path. */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        static final List<String> curved = new CopyOnWriteArrayList<>();

        @Implementation
        protected void drawTextOnPath(String text, android.graphics.Path path, float hOffset, float vOffset, Paint paint) {
            curved.add(text);
        }
    }
}
