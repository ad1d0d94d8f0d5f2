package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.ClickUtil;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.params.EditorParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import photo.hd.video.beauty.camera.R;

/**
 * The editor opened from the gallery on one photo: each tool changes the picture, and save writes
 * the edited picture and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {

    private static final int RED = Color.rgb(200, 60, 40);
    private static final int BLUE = Color.rgb(40, 60, 200);
    private PhotoEditorActivity activity;

    /** The editor on a 40x30 photo, red on the left half and blue on the right, as the gallery opens it. */
    @Before
    public void openEditor() throws Exception {
        MosaicActivityTest.grantStorage();
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 400 MB free in blocks of 4 KB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Field lastTime = ClickUtil.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.set(null, 0L);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_2.jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        Canvas right = new Canvas(bitmap);
        right.clipRect(20, 0, 40, 30);
        right.drawColor(BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.openEditor(host, 3, new EditorParams().setPhotoPath(file.getAbsolutePath()));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        MosaicActivityTest.await(() -> activity.getCurrentBitmap() != null);
    }

    private Fragment openTool(int button) throws Exception {
        activity.findViewById(button).performClick();
        MosaicActivityTest.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void clickItem(RecyclerView list, int position) throws Exception {
        MosaicActivityTest.await(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Applies the open tool with its save button and waits until the editor holds the result. */
    private void applyTool(Fragment tool, int save) throws Exception {
        Uri before = activity.getCurrentUri();
        tool.getView().findViewById(save).performClick();
        MosaicActivityTest.await(() -> !activity.getCurrentUri().equals(before)
                && activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null);
        ShadowLooper.idleMainLooper();
    }

    /** Saves, waits for the share screen and returns the saved picture. */
    private Bitmap save() throws Exception {
        activity.findViewById(R.id.btn_save).performClick();
        Intent[] share = {null};
        MosaicActivityTest.await(() -> {
            for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(ShareActivity.class.getName())) {
                    share[0] = next;
                }
            }
            return share[0] != null;
        });
        return BitmapFactory.decodeFile(share[0].getStringArrayListExtra("paths").get(0));
    }

    /** Further apart than JPEG's rounding moves a flat colour. */
    private static boolean differs(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) > 12;
    }

    @Test
    public void filterChangesTheSavedPicture() throws Exception {
        Fragment tool = openTool(R.id.btn_action_gpu_filter);
        clickItem(tool.getView().findViewById(R.id.filter_set_recycler), 1);
        clickItem(tool.getView().findViewById(R.id.filter_recycler), 1);
        applyTool(tool, R.id.btn_save);
        Bitmap saved = save();
        assertTrue(differs(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), RED));
    }

    /** A stroke on the doodle layer is drawn into the picture. */
    @Test
    public void doodleDrawsIntoThePicture() throws Exception {
        Fragment tool = openTool(R.id.btn_action_doodle);
        ShadowLooper.idleMainLooper();
        View draw = tool.getView().findViewById(R.id.draw_view);
        int y = draw.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, draw.getWidth() / 2f, y, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, draw.getWidth(), y, 0));
        applyTool(tool, R.id.make_sure);
        Bitmap saved = save();
        assertTrue(differs(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), RED));
    }
}
