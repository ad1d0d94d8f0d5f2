package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.params.MultiFitParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.concurrent.TimeUnit;

import photo.hd.video.beauty.camera.R;

/**
 * Two photos handed over as the picker does (mode 4): save writes each photo fitted on a square
 * of its own and opens the share screen on both.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiFitActivityTest {

    @Test
    public void saveWritesEachPhotoAndOpensShare() throws Exception {
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.openMultiFit(caller, 21, new MultiFitParams().setPhotos(CollageActivityTest.redAndBlue()));
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        MultiFitActivity activity = Robolectric.buildActivity(MultiFitActivity.class, intent).setup().get();
        CollageActivityTest.settle(activity);
        // Saving needs more than 50 MB free on shared storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        CollageActivityTest.clickSave(activity, R.id.btn_save);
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
            Bitmap out = BitmapFactory.decodeFile(path);
            assertEquals(out.getWidth(), out.getHeight());
        }
    }
}
