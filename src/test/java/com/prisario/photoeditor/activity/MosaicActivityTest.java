package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.ClickUtil;
import com.prisario.camerapro.activity.CameraHost;
import com.prisario.photoeditor.utils.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import photo.hd.video.beauty.camera.R;

/**
 * A stroke painted on the photo makes save write the edited copy, whose path goes back to the
 * caller under MOSAIC_PATH.
 */
@RunWith(RobolectricTestRunner.class)
public class MosaicActivityTest {

    /** The device's shared storage and media permission, as a user who opened the editor has them. */
    static void grantStorage() {
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static File writePng(String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, (x * 2) << 16 | (y * 2) << 8 | 0x40);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The screen's busy view lies over all of it, above every other view; while busy its spinner
     * turns and the window takes no touch.
     */
    static void assertBusy(Activity activity, boolean busy) {
        View loading = activity.findViewById(R.id.loading_view);
        View content = activity.findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) loading.getParent();
        assertTrue(parent.getChildAt(parent.getChildCount() - 1) == loading
                && loading.getWidth() == content.getWidth() && loading.getHeight() == content.getHeight());
        assertEquals(busy, ((Animatable) loading.getBackground()).isRunning());
        assertEquals(busy, (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
    }

    /**
     * A finger's tap on the middle of the view through its window, once the view shows
     * (CameraHost.shows), with time for the screen to answer.
     */
    static void tap(View view) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        CameraHost.tap(view);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void paintedPhotoReturnsToCaller() throws Exception {
        grantStorage();
        File input = writePng("mosaic_in.png", 120, 80);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openMosaic(caller, input.getAbsolutePath(), 66);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;

        MosaicActivity activity = Robolectric.buildActivity(MosaicActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_mosaic);
        await(() -> list.getAdapter() != null);

        View drawView = activity.findViewById(R.id.draw_view);
        long t = SystemClock.uptimeMillis();
        drawView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        drawView.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        drawView.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 140, 80, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.btn_undo).isEnabled());

        // back after an edit asks before leaving, once the double-tap guard's 680 ms are over; cancel stays
        Field lastTime = ClickUtil.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.set(null, 0L);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> dialog.getWindow().getDecorView().isAttachedToWindow());
        // controls without art take room and show their words
        String[] words = {"Cancel", "Discard"};
        int[] ids = {R.id.btn_cancel, R.id.btn_confirm_exit};
        for (int i = 0; i < ids.length; i++) {
            TextView button = dialog.findViewById(ids[i]);
            assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
            assertEquals(words[i], button.getText().toString());
        }
        View back = activity.findViewById(R.id.btn_back);
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(!dialog.isShowing() && !activity.isFinishing());

        activity.findViewById(R.id.btn_save).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra(MosaicActivity.MOSAIC_PATH);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The photo keeps its 3:2 shape, at the size it was loaded for editing.
        assertTrue(options.outWidth >= 120);
        assertEquals(options.outWidth * 2, options.outHeight * 3);
    }

    /** Back while the photo still loads leaves the screen, as nothing has been painted yet. */
    @Test
    public void backWhileThePhotoLoadsLeavesTheScreen() throws Exception {
        grantStorage();
        File input = writePng("mosaic_loading.png", 120, 80);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openMosaic(caller, input.getAbsolutePath(), 66);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;

        // the screen is up and busy, its photo not loaded yet
        MosaicActivity activity = Robolectric.buildActivity(MosaicActivity.class, intent).create().get();
        assertBusy(activity, true);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
