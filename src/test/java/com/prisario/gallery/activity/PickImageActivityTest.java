package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.FileUtil;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.gallery.sync.DBManager;
import photo.hd.video.beauty.camera.R;

/**
 * The album picker lists the album's photos and hands the tapped one back to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappedPhotoIsReturned() throws Exception {
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        File photo = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/IMG_2.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageEntity entity = new ImageEntity();
        entity.setPath(photo.getAbsolutePath());
        entity.setMediaType(1);
        entity.setDateTaken(System.currentTimeMillis());
        entity.setBucketId(photo.getParent().hashCode());
        entity.setBucketName("Camera");
        DBManager.getInstance().insertImage(entity);
        GroupEntity album = new GroupEntity(0, "Camera");
        album.setBucketId(entity.getBucketId());

        Intent intent = new Intent(app, PickImageActivity.class).putExtra("group_entity", album);
        Activity activity = Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TrashActivityTest.waitFor(() -> firstPhoto(list) != null);
        firstPhoto(list).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Uri.fromFile(photo), shadow.getResultIntent().getData());
    }

    private static View firstPhoto(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.item_image_view) != null) {
                return child;
            }
        }
        return null;
    }
}
