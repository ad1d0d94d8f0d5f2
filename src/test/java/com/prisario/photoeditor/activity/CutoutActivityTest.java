package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.prisario.photoeditor.utils.ActivityNavigator;
import com.prisario.photoeditor.view.cutout.CutoutView;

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
}
