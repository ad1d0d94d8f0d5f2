/*
 * Reads EXIF data from JPEG bytes and turns its orientation tag into a rotation. A read failure is
 * logged and the reader is still returned, and a missing orientation tag makes getOrientation
 * return 0.
 */
package app.camera;

import android.util.Log;

import java.io.IOException;

import com.prisario.camerapro.exif.DataWriter;

public abstract class ExifHelper {
    public static DataWriter readExif(byte[] jpegData) {
        DataWriter exif = new DataWriter();
        try {
            exif.read(jpegData);
        } catch (IOException e) {
            Log.w("CameraExif", "Failed to read EXIF data", e);
        }
        return exif;
    }

    public static int getOrientation(DataWriter exif) {
        Integer v = exif.getTagInt(DataWriter.TAG_ORIENTATION);
        return v == null ? 0 : DataWriter.getRotation(v.shortValue());
    }
}
