package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.WindowManager;

import com.mirezo.library.ClickUtil;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.GoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import photo.hd.video.beauty.camera.R;

/**
 * Two photos handed over as the picker does (mode 1): the collage screen lays them out on the
 * default template, and save writes one JPEG of both and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {

    /** A plain-coloured camera photo on shared storage, as the picker hands it over. */
    static Photo photo(String name, int color) throws Exception {
        MosaicActivityTest.grantStorage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo photo = new Photo(file.getAbsolutePath());
        photo.setWidth(40);
        photo.setHeight(30);
        return photo;
    }

    static List<Photo> redAndBlue() throws Exception {
        return new ArrayList<>(Arrays.asList(photo("a.jpg", Color.RED), photo("b.jpg", Color.BLUE)));
    }

    /** Lets the screen lay out and waits until its photos are loaded (touch is blocked while it works). */
    static void settle(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MosaicActivityTest.await(() -> (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
    }

    /** Taps the save button; the click throttle's last time is static, so it is cleared first. */
    static void clickSave(Activity activity, int id) throws Exception {
        Field lastTime = ClickUtil.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.set(null, 0L);
        activity.findViewById(id).performClick();
    }

    /** Waits until the share screen was opened and the save ended; returns the one image saved. */
    static Bitmap savedAfterShare(Activity activity) throws Exception {
        String opened = "";
        // A full-size export takes a while on the host.
        for (int i = 0; i < 150 && !opened.equals(ShareActivity.class.getName()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                opened = next.getComponent().getClassName();
            }
        }
        assertEquals(ShareActivity.class.getName(), opened);
        List<?> saved = PhotoSaveManager.getInstance().getSavedPaths();
        assertEquals(1, saved.size());
        return BitmapFactory.decodeFile(String.valueOf(saved.get(0)));
    }

    @Test
    public void saveWritesCollageAndOpensShare() throws Exception {
        CollageParams params = new CollageParams().setPhotos(redAndBlue()).setSaveListener(new PhotoSaveListener())
                .setShareDelegate(new GoShareDelegate());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putExtra(CollageParams.EXTRA_PARAMS, params);
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        settle(activity);
        clickSave(activity, R.id.action_save);
        Bitmap out = savedAfterShare(activity);
        // The collage opens square, so the export is square too.
        assertEquals(out.getWidth(), out.getHeight());
    }
}
