package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.SettingsPrefs;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.camerapro.activity.CameraHost;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.draw.DrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.hd.video.beauty.camera.R;

/**
 * Two photos handed over as the picker does (mode 2): the freestyle screen scatters them on its
 * canvas, and save writes one image of the canvas and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FreestyleActivityTest {

    /** The freestyle screen opened from a caller on red and blue, laid out and loaded. */
    private static FreestyleActivity open() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.openFreestyle(caller, 19, new FreestyleParams().setPhotos(CollageActivityTest.redAndBlue())
                .setSaveListener(new PhotoSaveListener()));
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        FreestyleActivity activity = Robolectric.buildActivity(FreestyleActivity.class, intent).setup().get();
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
        CollageActivityTest.clickSave(activity, R.id.action_save);
        Bitmap out = CollageActivityTest.savedAfterShare(activity);
        // Exported at the width the settings give, in the shape of the canvas on screen.
        assertEquals(SettingsPrefs.getInstance().getMaxExportSize(), out.getWidth());
        assertEquals(view.getWidth() * out.getHeight() / out.getWidth(), view.getHeight(), 2);
    }

    /** The sticker panel opened first shows, and a built-in sticker tapped there goes on the canvas. */
    @Test
    public void stickerPanelOpenedFirstShows() throws Exception {
        FreestyleActivity activity = open();
        CollageActivityTest.tapTool(activity.findViewById(R.id.bottom_bar), 5);
        RecyclerView defaults = activity.findViewById(R.id.default_sticker_recycler);
        MosaicActivityTest.await(() -> defaults.getChildCount() > 1);
        CameraHost.shows(defaults.getChildAt(1));
        defaults.getChildAt(1).performClick();
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        MosaicActivityTest.await(() -> stickers.getStickerCount() == 1);
    }

    /**
     * The doodle tool opens under its title bar; a pen tapped in its list draws the next stroke,
     * which can be undone.
     */
    @Test
    public void doodleStrokeIsDrawn() throws Exception {
        FreestyleActivity activity = open();
        CollageActivityTest.tapTool(activity.findViewById(R.id.bottom_bar), 6);
        DrawView draw = CollageActivityTest.tapPen(activity, 1);
        int y = draw.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, draw.getWidth() / 2f, y, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, draw.getWidth(), y, 0));
        MosaicActivityTest.await(() -> activity.findViewById(R.id.btn_undo).isEnabled());
        MosaicActivityTest.tap(activity.findViewById(R.id.btn_undo));
        assertTrue(!activity.findViewById(R.id.btn_undo).isEnabled());
    }
}
