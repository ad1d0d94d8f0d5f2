/*
 * Robolectric tests drive the crop screen the way a caller would. EditorLauncher.openCrop is
 * called on a bare activity, the intent it starts is read back from that caller's shadow, and that
 * intent launches CropImageActivity. Each test waits until the size label shows text before it
 * touches the screen. MosaicActivityTest supplies the shared helpers for storage permission, PNG
 * writing and waiting. The first test checks that a save writes a new PNG and starts
 * ShareActivity; the second checks that the size dialog does not outlive a re-creation.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.mirezo.library.ClickUtil;
import com.prisario.photoeditor.dialog.DialogCropSize;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.params.EditorParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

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
        // The folder is both the photo's home and the save path, so the crop is written beside the
        // original.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        File input = new File(folder, "IMG_1.png");
        // writePng creates a 120 x 80 PNG elsewhere, and the move leaves the input as the folder's
        // only file until the save.
        Files.move(MosaicActivityTest.writePng("crop_in.png", 120, 80).toPath(), input.toPath());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.openCrop(caller, 4, new EditorParams().setSavePath(folder.getAbsolutePath())
                .setPhotoPath(input.getAbsolutePath()));
        // The launcher starts the crop for result with request code 4; the test reuses the intent
        // it built.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;

        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        TextView size = activity.findViewById(R.id.crop_size_text);
        // Waits until the size label has text before the save is tapped.
        MosaicActivityTest.await(() -> size.getText().length() > 0);

        activity.findViewById(R.id.save_button).performClick();
        // The share screen opens once the save has ended.
        boolean[] opened = {false};
        MosaicActivityTest.await(() -> {
            // Drains every intent the screen started, since the share screen need not be the first
            // one.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                opened[0] |= next.getComponent().getClassName().equals(ShareActivity.class.getName());
            }
            return opened[0];
        });
        // Any file whose name differs from the input's is taken as the saved crop.
        File saved = folder.listFiles((dir, name) -> !name.equals(input.getName()))[0];
        // Saved in the original's format.
        assertTrue(saved.getName().endsWith(".png") && saved.length() > 0);
    }

    @Test
    public void turningThePhoneWithTheSizeDialogOpenKeepsTheScreen() throws Exception {
        MosaicActivityTest.grantStorage();
        File input = MosaicActivityTest.writePng("crop_turn.png", 120, 80);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.openCrop(caller, 4, new EditorParams().setSavePath(input.getParent())
                .setPhotoPath(input.getAbsolutePath()));
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<CropImageActivity> controller = Robolectric.buildActivity(CropImageActivity.class, intent).setup();
        TextView size = controller.get().findViewById(R.id.crop_size_text);
        MosaicActivityTest.await(() -> size.getText().length() > 0);
        // A tap once the double-tap guard's 680 ms are over opens the size dialog.
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastTime", 0L);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        controller.get().findViewById(R.id.crop_size_button).performClick();
        // The dialog's fragment tag is its class's simple name.
        MosaicActivityTest.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag(DialogCropSize.class.getSimpleName()) != null);

        // The system re-creates the screen and its open dialog; the dialog, cut off from the crop
        // it sized, closes.
        controller.recreate();
        // After recreate, controller.get() returns the new activity, so every lookup goes through
        // it rather than an old reference.
        MosaicActivityTest.await(() -> controller.get().findViewById(R.id.crop_size_text) != null);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(DialogCropSize.class.getSimpleName()));
    }
}
