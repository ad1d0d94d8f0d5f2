package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.mirezo.library.ClickUtil;
import com.prisario.camerapro.activity.CameraHost;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.MultiFitPhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.MosaicResources;
import com.prisario.photoeditor.view.multifit.MultiFitParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.gallery.util.GalleryGroupUtils;
import photo.hd.video.beauty.camera.R;

/**
 * Two photos chosen in the gallery's collage picker for multi-fit, given a filter from the filter
 * panel and a blurred photo, a gradient and then a colour as their background: save writes each
 * photo fitted on a square of its own in that colour into the collages folder, tells the picker,
 * which closes, and opens the share screen on both.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiFitActivityTest {

    /** The gallery's collage picker for multi-fit, with red and blue picked. */
    static CollageSelectActivity openPicker() throws Exception {
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        List<ImageEntity> images = new ArrayList<>();
        for (Photo photo : CollageActivityTest.redAndBlue()) {
            ImageEntity image = new ImageEntity();
            image.setPath(photo.getData());
            image.setMediaType(1);
            images.add(image);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CollageSelectActivity.openMultiFit(caller, null, images);
        return Robolectric.buildActivity(CollageSelectActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The host's canvas, which keeps no pixels: a colour drawn over it fills its bitmap, as on a device. */
    @Implements(Canvas.class)
    public static class FillCanvas extends ShadowLegacyCanvas {
        @Override
        @Implementation
        protected void drawColor(int color) {
            super.drawColor(color);
            Bitmap bitmap = ReflectionHelpers.getField(this, "targetBitmap");
            if (bitmap != null) bitmap.eraseColor(color);
        }
    }

    @Test
    @Config(shadows = FillCanvas.class)
    public void saveWritesEachPhotoAndOpensShare() throws Exception {
        CollageSelectActivity picker = openPicker();
        picker.findViewById(R.id.btn_next).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
        MultiFitActivity activity = Robolectric.buildActivity(MultiFitActivity.class, intent).setup().get();
        CollageActivityTest.settle(activity);
        // Through the window: Filter opens the panel, its second set opens that set's filters and
        // the second filter goes to every photo; Close puts the panel away before Save.
        CameraHost.tap(activity.findViewById(R.id.btn_filter));
        // The panel's tabs read Filter and Adjust.
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String[] words = {"Filter", "Adjust"};
        for (int i = 0; i < words.length; i++) {
            ArrayList<View> found = new ArrayList<>();
            tabs.getTabAt(i).view.findViewsWithText(found, words[i], View.FIND_VIEWS_WITH_TEXT);
            CameraHost.shows(found.get(0));
            assertEquals(words[i], ((TextView) found.get(0)).getText().toString());
        }
        RecyclerView sets = activity.findViewById(R.id.filter_set_recycler_view);
        MosaicActivityTest.await(() -> sets.getChildCount() > 1);
        MosaicActivityTest.tap(sets.getChildAt(1));
        RecyclerView filters = activity.findViewById(R.id.filter_recycler_view);
        MosaicActivityTest.await(() -> filters.getChildCount() > 1);
        MosaicActivityTest.tap(filters.getChildAt(1));
        CollageActivityTest.settle(activity);
        List<MultiFitPhoto> photos = ReflectionHelpers.getField(activity, "photos");
        assertEquals(1, photos.get(0).getFilterSetPosition());
        // The chosen filter's intensity bar stands above the panel, which would hide it.
        View bar = activity.findViewById(R.id.filter_seek_bar);
        CameraHost.shows(bar);
        int[] barAt = new int[2], panelAt = new int[2];
        bar.getLocationInWindow(barAt);
        activity.findViewById(R.id.layout_two_level).getLocationInWindow(panelAt);
        assertTrue(barAt[1] + bar.getHeight() <= panelAt[1]);
        MosaicActivityTest.tap(activity.findViewById(R.id.iv_close));
        // Bg blur, chosen on the background strip and tapped again, opens its panel: a photo's
        // cell is its picture, and tapped it becomes the canvas's background; the slider spans
        // the panel, and tapped a quarter along it blurs that photo anew at that strength.
        RecyclerView strip = activity.findViewById(R.id.v_background_recycler);
        View blur = CollageActivityTest.find(strip, activity.getString(R.string.bg_blur));
        while (blur.getParent() != strip) blur = (View) blur.getParent();
        MosaicActivityTest.tap(blur);
        MosaicActivityTest.tap(blur);
        View panel = activity.findViewById(R.id.layout_two_level);
        RecyclerView cells = panel.findViewById(R.id.rv_background_list);
        MosaicActivityTest.await(() -> cells.getChildCount() > 3);
        View cell = cells.getChildAt(2);
        View picture = cell.findViewById(R.id.item_imageview);
        assertTrue(picture.getWidth() == cell.getWidth() && picture.getHeight() == cell.getHeight());
        MosaicActivityTest.tap(cell);
        View canvas = activity.findViewById(R.id.res_id_multi_fit_view);
        MosaicActivityTest.await(() -> ReflectionHelpers.getField(canvas, "background") instanceof Bitmap);
        Bitmap red = ReflectionHelpers.getField(canvas, "background");
        int middle = red.getPixel(red.getWidth() / 2, red.getHeight() / 2);
        assertTrue(Color.red(middle) > 240 && Color.blue(middle) < 15);
        SeekBar slider = panel.findViewById(R.id.seek_bar);
        CameraHost.shows(slider);
        assertEquals(panel.getWidth(), slider.getWidth());
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            slider.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + slider.getWidth() / 4f, at[1] + slider.getHeight() / 2f, 0));
        }
        assertTrue(slider.getProgress() < slider.getMax() / 2);
        MosaicActivityTest.await(() -> ReflectionHelpers.getField(canvas, "background") != red);
        MultiFitParams params = ReflectionHelpers.getField(activity, "multiFitParams");
        assertEquals(slider.getProgress(), params.getSize());
        MosaicActivityTest.tap(panel.findViewById(R.id.save));
        // A short drag along the strip brings Gradient and Colour on screen; each opens its panel of
        // square cells: a tapped gradient becomes the canvas's background, then a tapped colour,
        // marked as chosen, and the panel's Save keeps it for the picture's Save.
        int[] colours = activity.getResources().getIntArray(R.array.background_multi_fit_color);
        CollageActivityTest.slide(strip, 0.57f, 0.5f);
        MosaicActivityTest.await(() -> strip.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        for (int row : new int[]{R.string.bg_group_gradient, R.string.bg_group_color}) {
            View open = CollageActivityTest.find(strip, activity.getString(row));
            while (open.getParent() != strip) open = (View) open.getParent();
            MosaicActivityTest.tap(open);
            RecyclerView list = panel.findViewById(row == R.string.bg_group_color ? R.id.color_recycler_view : R.id.gradient_recycler_view);
            MosaicActivityTest.await(() -> list.getChildCount() > 3);
            View swatch = list.getChildAt(3);
            assertEquals(swatch.getWidth(), swatch.getHeight());
            MosaicActivityTest.tap(swatch);
            Object chosen = ReflectionHelpers.getField(canvas, "background");
            if (row == R.string.bg_group_color) {
                CameraHost.shows(swatch.findViewById(R.id.iv_selected));
                assertEquals(colours[3], chosen);
            } else {
                assertEquals(activity.getResources().getDrawable(MosaicResources.gradients[3], null).getConstantState(), ((Drawable) chosen).getConstantState());
            }
            MosaicActivityTest.tap(panel.findViewById(R.id.save));
        }
        // Saving needs more than 50 MB free on shared storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastTime", 0L);
        CameraHost.tap(activity.findViewById(R.id.btn_save));
        Intent share = new Intent();
        for (int i = 0; i < 150 && !ShareActivity.class.getName().equals(share.getComponent() == null ? null
                : share.getComponent().getClassName()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                share = next;
            }
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        List<String> saved = share.getStringArrayListExtra("paths");
        assertEquals(2, saved.size());
        for (String path : saved) {
            assertEquals(GalleryGroupUtils.collagePath, new File(path).getParent());
            Bitmap out = BitmapFactory.decodeFile(path);
            assertEquals(out.getWidth(), out.getHeight());
            int corner = out.getPixel(2, 2);
            assertTrue(Math.abs(Color.red(corner) - Color.red(colours[3])) + Math.abs(Color.green(corner) - Color.green(colours[3]))
                    + Math.abs(Color.blue(corner) - Color.blue(colours[3])) < 12);
        }
        shadowOf(picker).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
    }

    /**
     * Brightness, the adjust page's first operation, is centred: its bar dragged from the middle
     * to three quarters reads as far from the centre, above the bar and under the operation, as
     * the value reads when the operation is chosen.
     */
    @Test
    public void adjustValueReadsFromTheCentre() throws Exception {
        CollageSelectActivity picker = openPicker();
        picker.findViewById(R.id.btn_next).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
        MultiFitActivity activity = Robolectric.buildActivity(MultiFitActivity.class, intent).setup().get();
        CollageActivityTest.settle(activity);
        CameraHost.tap(activity.findViewById(R.id.btn_filter));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        MosaicActivityTest.tap(tabs.getTabAt(1).view);
        // The pager slides to the Adjust page as the screen draws its frames.
        View pager = activity.findViewById(R.id.view_pager);
        Canvas frame = new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40 && pager.getScrollX() != pager.getWidth(); i++) {
            ((View) pager.getParent()).draw(frame);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        SeekBar bar = activity.findViewById(R.id.adjust_seek_bar);
        CameraHost.shows(bar);
        CollageActivityTest.slide(bar, 0.5f, 0.75f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(bar.getProgress() > 60);
        String value = String.valueOf(bar.getProgress() - 50);
        assertEquals(value, ((TextView) activity.findViewById(R.id.adjust_value_text)).getText().toString());
        ViewGroup brightness = activity.findViewById(R.id.adjust_operation_0);
        assertEquals(value, ((TextView) brightness.getChildAt(3)).getText().toString());
    }
}
