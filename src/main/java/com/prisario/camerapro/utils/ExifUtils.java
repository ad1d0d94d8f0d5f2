/*
 * Reads EXIF metadata from JPEG bytes and turns the orientation tag into a rotation in degrees.
 */
package com.prisario.camerapro.utils;

import android.util.Log;

import com.prisario.camerapro.exif.ExifData;

import java.io.IOException;

public class ExifUtils {
    public static ExifData parseExif(byte[] jpegData) {
        // Never returns null. On an IOException the warning is logged and the ExifData is returned
        // as far as it was filled.
        ExifData exif = new ExifData();
        try {
            exif.readExif(jpegData);
        } catch (IOException e) {
            Log.w("CameraExif", "Failed to read EXIF data", e);
        }
        return exif;
    }

    public static int getExifRotation(ExifData exif) {
        Integer orientation = exif.getTagIntValue(ExifData.TAG_ORIENTATION);
        // A missing orientation tag gives 0 degrees, so callers treat the image as upright.
        return orientation != null ? ExifData.orientationToDegrees(orientation.shortValue()) : 0;
    }
}
