package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.view.stitch.StitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.hd.video.beauty.camera.R;

/**
 * Two photos handed over as the picker does (mode 3): save writes them one under the other,
 * 720 px wide, and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StitchActivityTest {

    @Test
    public void saveWritesStitchAndOpensShare() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.openStitch(caller, 20, new StitchParams().setPhotos(CollageActivityTest.redAndBlue())
                .setSaveListener(new PhotoSaveListener()));
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        StitchActivity activity = Robolectric.buildActivity(StitchActivity.class, intent).setup().get();
        CollageActivityTest.settle(activity);
        StitchView view = activity.findViewById(R.id.stitch_view);
        MosaicActivityTest.await(() -> view.getAllPhotoHeight() > 0);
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
        CollageActivityTest.clickSave(activity, R.id.btn_save);
        Bitmap out = CollageActivityTest.savedAfterShare(activity);
        // Vertical: 720 px wide, as tall as the photos one under the other.
        assertEquals(720, out.getWidth());
        assertEquals(view.getAllPhotoHeight() * 720f / view.getWidth(), out.getHeight(), 2);
    }
}
