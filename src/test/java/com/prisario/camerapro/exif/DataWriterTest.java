/*
 * Compresses a small bitmap to JPEG in memory and has DataWriter write it to a temporary file with
 * a model tag and an orientation tag. It then parses the file's bytes back with ExifHelper and
 * checks the rotation.
 */
package com.prisario.camerapro.exif;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import app.camera.ExifHelper;

/**
 * The EXIF tags set before a picture is saved are in the saved JPEG, and its rotation reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedPictureKeepsItsRotation() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only a valid JPEG stream is needed; the pixels and the quality of 90 do not affect the
        // check.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

        DataWriter writer = new DataWriter();
        writer.setTag(writer.buildTag(DataWriter.TAG_MODEL, "TestModel"));
        // The rotation goes in as 270 degrees and is read back as degrees, so orientationValue and
        // getOrientation must convert in step.
        writer.setTag(writer.buildTag(DataWriter.TAG_ORIENTATION, DataWriter.orientationValue(270)));
        File file = new File(folder.getRoot(), "IMG_1.jpg");
        writer.writeToFile(out.toByteArray(), file.getAbsolutePath());

        DataWriter saved = ExifHelper.readExif(Files.readAllBytes(file.toPath()));
        assertEquals(270, ExifHelper.getOrientation(saved));
    }
}
