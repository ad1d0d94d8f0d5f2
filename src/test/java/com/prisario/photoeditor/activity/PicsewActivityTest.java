/*
 * Robolectric test of the per-photo adjust panel in PicsewActivity. It builds the activity from an
 * intent carrying the two photos from CollageActivityTest.redAndBlue and taps the first list item.
 * It then opens the effect panel and, for each of three buttons, selects the button and drags the
 * adjust seek bar. Finally it reads the activity's private photos list by reflection and checks
 * the matching filters of the first photo's AdjustFilter.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.PicSewPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import filter.AdjustFilter;
import filter.ImageFilter;
import filter.ShaderValueFilter;
import photo.hd.video.beauty.camera.R;

/**
 * Two photos handed over as the picker does: a tap on one opens its edit menu, and each button of
 * the adjust panel changes that photo's own adjustment.
 */
@RunWith(RobolectricTestRunner.class)
public class PicsewActivityTest {

    @Test
    public void theTintShadowAndSharpenButtonsDragTheirOwnAdjustments() throws Exception {
        // putParcelableArrayListExtra needs an ArrayList, so the list from redAndBlue is copied
        // into one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicsewActivity.class)
                .putParcelableArrayListExtra("key_selected_photo", new ArrayList<Photo>(CollageActivityTest.redAndBlue()));
        PicsewActivity activity = Robolectric.buildActivity(PicsewActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.view_pics);
        MosaicActivityTest.await(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        // Idling the main looper lets work posted by the click run before the effect button is
        // looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.menu_effect_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View bar = activity.findViewById(R.id.adjust_seek_bar);
        // Button order matters: the checks below expect Tint, Shadow and Sharpen at filter indices
        // 4, 5 and 6, with btn_arg paired with Sharpen.
        int[] buttons = {R.id.btn_tint, R.id.btn_shadow, R.id.btn_arg};
        for (int button : buttons) {
            activity.findViewById(button).performClick();
            drag(bar);
        }
        // photos is a private field, so it is read by reflection; index 0 is the photo tapped
        // above.
        List<PicSewPhoto> photos = ReflectionHelpers.getField(activity, "photos");
        AdjustFilter adjust = (AdjustFilter) photos.get(0).getAdjustFilter();
        String[] names = {"Tint", "Shadow", "Sharpen"};
        for (int i = 0; i < names.length; i++) {
            // Index 4 + i gives 4 for Tint, 5 for Shadow and 6 for Sharpen.
            ImageFilter filter = adjust.getFilters().get(4 + i);
            assertEquals(names[i], filter.getName());
            assertFalse(((ShaderValueFilter) filter).isDefault());
        }
    }

    /**
     * Drags at half height from the bar's middle to 80% of its width over 100 ms of event time;
     * with a width of 500 px the touch moves from x 250 to x 400. The bar must already be laid
     * out, since its width and height decide the coordinates.
     */
    private static void drag(View bar) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.8f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, y, 0));
        // Idling afterwards lets work posted by the up event apply before the next button is
        // pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
