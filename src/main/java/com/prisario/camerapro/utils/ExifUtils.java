/*
 * Reads EXIF metadata from JPEG bytes and turns the orientation tag into a rotation in degrees.
 */
package com.prisario.camerapro.utils;

import android.util.Log;

import com.prisario.camerapro.exif.DataWriter;

import java.io.IOException;

public class ExifUtils {
    public static DataWriter parseExif(byte[] jpegData) {
        // Never returns null. On an IOException the warning is logged and the ExifData is returned
        // as far as it was filled.
        DataWriter exif = new DataWriter();
        try {
            exif.read(jpegData);
        } catch (IOException e) {
            Log.w("CameraExif", "Failed to read EXIF data", e);
        }
        return exif;
    }

    public static int getExifRotation(DataWriter exif) {
        Integer orientation = exif.getTagInt(DataWriter.TAG_ORIENTATION);
        // A missing orientation tag gives 0 degrees, so callers treat the image as upright.
        return orientation != null ? DataWriter.getRotation(orientation.shortValue()) : 0;
    }
}
