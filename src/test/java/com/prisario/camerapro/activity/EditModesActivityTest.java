package com.prisario.camerapro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;


import app.camera.CameraPrefs;
import photo.hd.video.beauty.camera.R;

/**
 * Editing the mode strip: unticked modes leave it, PHOTO and VIDEO stay, the current mode falls back to PHOTO.
 */
@RunWith(RobolectricTestRunner.class)
public class EditModesActivityTest {

    @Before
    public void freshSettings() throws Exception {
        SplashActivityTest.freshCameraPrefs();
    }

    @Test
    public void untickedModeLeavesTheStripAndTheCurrentModeFallsBack() {
        CameraPrefs prefs = CameraPrefs.getInstance();
        prefs.setModuleItems("PRO_VIDEO,TIME_LAPSE,NIGHT,PRO,PHOTO,VIDEO");
        prefs.setMoreModuleItems("PRO_VIDEO,TIME_LAPSE,NIGHT,PRO,PHOTO,VIDEO");
        prefs.setModuleName("NIGHT");
        EditModesActivity activity = Robolectric.buildActivity(EditModesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The divider drawn over the rows at its own height is a thin line, not a bar over the names.
        assertTrue(ContextCompat.getDrawable(activity, R.drawable.setting_divide_line).getIntrinsicHeight() <= list.getChildAt(0).getHeight() / 16);
        list.getChildAt(2).performClick();
        // PHOTO cannot be unticked.
        list.getChildAt(4).performClick();

        activity.onBackPressed();
        assertEquals("PRO_VIDEO,TIME_LAPSE,PRO,PHOTO,VIDEO", prefs.getModuleItems());
        assertEquals("PRO_VIDEO,TIME_LAPSE,NIGHT,PRO,PHOTO,VIDEO", prefs.getMoreModuleItems());
        assertEquals("PHOTO", prefs.getModuleName());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
