package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.params.EditorParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import photo.hd.video.beauty.camera.R;

/**
 * Cropping a camera photo from the gallery saves the crop beside the original and opens the
 * share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    @Test
    public void cropFromGallerySavesBesideOriginal() throws Exception {
        MosaicActivityTest.grantStorage();
        // The device gives the app plain file access to shared storage.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        File input = new File(folder, "IMG_1.png");
        Files.move(MosaicActivityTest.writePng("crop_in.png", 120, 80).toPath(), input.toPath());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.openCrop(caller, 4, new EditorParams().setSavePath(folder.getAbsolutePath())
                .setPhotoPath(input.getAbsolutePath()));
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;

        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        TextView size = activity.findViewById(R.id.crop_size_text);
        MosaicActivityTest.await(() -> size.getText().length() > 0);

        activity.findViewById(R.id.save_button).performClick();
        // The share screen opens once the save has ended.
        boolean[] opened = {false};
        MosaicActivityTest.await(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                opened[0] |= next.getComponent().getClassName().equals(ShareActivity.class.getName());
            }
            return opened[0];
        });
        File saved = folder.listFiles((dir, name) -> !name.equals(input.getName()))[0];
        // Saved in the original's format.
        assertTrue(saved.getName().endsWith(".png") && saved.length() > 0);
    }
}
