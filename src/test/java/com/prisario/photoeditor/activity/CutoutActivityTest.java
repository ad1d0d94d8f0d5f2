package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.mirezo.library.DensityUtil;
import com.prisario.camerapro.activity.CameraHost;
import com.prisario.photoeditor.utils.ActivityNavigator;
import com.prisario.photoeditor.view.cutout.CutoutView;
import com.welmerix.common.view.seekbar.CustomSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import photo.hd.video.beauty.camera.R;

/**
 * A photo cut out as a sticker is saved as a PNG fitted to 300 px, and its path goes back to the
 * caller under CUTOUT_PATH.
 */
@RunWith(RobolectricTestRunner.class)
public class CutoutActivityTest {

    /**
     * The picture takes the room the bars leave and a stroke through the window erases from it;
     * the size slider sizes the eraser, and the size label's popup switches it to the feather and
     * back; the pens' words read and the Shape tab hides them for the shapes.
     */
    @Test
    public void stickerReturnsToCaller() throws Exception {
        MosaicActivityTest.grantStorage();
        File input = MosaicActivityTest.writePng("cutout_in.png", 120, 80);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openCutout(caller, input.getAbsolutePath(), CutoutActivity.TYPE_CUTOUT_STICKER, 38);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;

        CutoutActivity activity = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        CutoutView cutoutView = activity.findViewById(R.id.cutout_view);
        MosaicActivityTest.await(() -> cutoutView.getCurrentBitmap() != null);
        for (int id : new int[]{R.id.btn_back, R.id.btn_undo, R.id.btn_redo, R.id.btn_save, R.id.btn_alpha_switch, R.id.btn_ai}) {
            CameraHost.shows(activity.findViewById(id));
        }
        // the picture keeps 20dp round the photo and 100dp below it: on a small phone the photo still gets 40dp
        assertTrue(cutoutView.getHeight() >= DensityUtil.dp2px(activity, 180));
        TextView size = activity.findViewById(R.id.tv_size);
        assertEquals(activity.getString(R.string.pen_size), size.getText().toString());
        CustomSeekBar slider = activity.findViewById(R.id.seek_bar_size);
        drag(slider);
        int stroke = cutoutView.eraserPen.getStrokeLevel();
        assertTrue(stroke != 49);
        assertEquals(49, cutoutView.eraserPen.getBlurLevel());
        for (int[] choice : new int[][]{{R.string.pen_type_label, R.string.pen_secondary_size, 49}, {R.string.size_label, R.string.pen_size, stroke}}) {
            MosaicActivityTest.tap(size);
            MosaicActivityTest.tap(CollageActivityTest.find(shadowOf(activity.getApplication()).getLatestPopupWindow()
                    .getContentView(), activity.getString(choice[0])));
            assertEquals(activity.getString(choice[1]), size.getText().toString());
            assertEquals(choice[2], slider.getProgress());
        }
        // the unchosen pen's word reads on the screen
        for (int[] pens : new int[][]{{R.id.btn_repair, R.id.btn_eraser}, {R.id.btn_eraser, R.id.btn_repair}}) {
            MosaicActivityTest.tap(activity.findViewById(pens[0]));
            TextView word = activity.findViewById(pens[1]);
            assertTrue(ColorUtils.calculateContrast(word.getCurrentTextColor(), CollageActivityTest.colourBehind(word)) >= 3);
        }
        View pens = activity.findViewById(R.id.layout_cutout);
        View shapes = activity.findViewById(R.id.rv_shape);
        ViewGroup tabs = activity.findViewById(R.id.navigation_layout);
        assertTrue(pens.isShown() && !shapes.isShown());
        TextView shapeTab = (TextView) CollageActivityTest.find(tabs, activity.getString(R.string.cutout_tab_shape));
        assertTrue(ColorUtils.calculateContrast(shapeTab.getCurrentTextColor(), CollageActivityTest.colourBehind(shapeTab)) >= 3);
        MosaicActivityTest.tap(tabs.getChildAt(1));
        assertTrue(!pens.isShown() && shapes.isShown());
        MosaicActivityTest.tap(tabs.getChildAt(0));
        Bitmap photo = cutoutView.getCurrentBitmap();
        drag(cutoutView);
        assertTrue(cutoutView.getCurrentBitmap() != photo);

        activity.findViewById(R.id.btn_save).performClick();
        MosaicActivityTest.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra(CutoutActivity.CUTOUT_PATH);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals(450, options.outWidth);
        assertEquals(300, options.outHeight);
    }

    /** A finger dragged through the window across the view's middle, from a quarter to three quarters. */
    static void drag(View view) {
        CameraHost.shows(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 4f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, at[0] + view.getWidth() / 2f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, at[0] + view.getWidth() * 3 / 4f, y, 0));
    }
}
