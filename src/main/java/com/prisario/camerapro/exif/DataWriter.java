package com.prisario.camerapro.exif;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The EXIF tags of a picture: read from JPEG bytes, changed with buildTag and setTag, and written
 * into the JPEG when the picture is saved.
 */
public class DataWriter {
    public static final int TAG_MAKE = 0x010F;
    public static final int TAG_MODEL = 0x0110;
    public static final int TAG_ORIENTATION = 0x0112;
    public static final int TAG_DATE_TIME = 0x0132;
    public static final int TAG_GPS_PROCESSING_METHOD = 0x001B;

    private static final Map<Integer, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put(TAG_MAKE, ExifInterface.TAG_MAKE);
        NAMES.put(TAG_MODEL, ExifInterface.TAG_MODEL);
        NAMES.put(TAG_ORIENTATION, ExifInterface.TAG_ORIENTATION);
        NAMES.put(TAG_DATE_TIME, ExifInterface.TAG_DATETIME);
        NAMES.put(TAG_GPS_PROCESSING_METHOD, ExifInterface.TAG_GPS_PROCESSING_METHOD);
        // The fix the camera wrote (GPS tags 1 to 6), kept when the picture is encoded again.
        NAMES.put(0x0001, ExifInterface.TAG_GPS_LATITUDE_REF);
        NAMES.put(0x0002, ExifInterface.TAG_GPS_LATITUDE);
        NAMES.put(0x0003, ExifInterface.TAG_GPS_LONGITUDE_REF);
        NAMES.put(0x0004, ExifInterface.TAG_GPS_LONGITUDE);
        NAMES.put(0x0005, ExifInterface.TAG_GPS_ALTITUDE_REF);
        NAMES.put(0x0006, ExifInterface.TAG_GPS_ALTITUDE);
    }

    private final Map<Integer, ExifTag> tags = new LinkedHashMap<>();
    /** Latitude and longitude to write, or null. */
    private double[] location;

    /**
     * A tag for the id and value, or null when the id is not one this writer knows.
     */
    public ExifTag buildTag(int tagId, Object value) {
        if (!NAMES.containsKey(tagId) || value == null) {
            return null;
        }
        return new ExifTag(tagId, value);
    }

    /**
     * Stores the tag, replacing one of the same id; returns the replaced tag or null.
     */
    public ExifTag setTag(ExifTag tag) {
        return tags.put(tag.getTagId(), tag);
    }

    /**
     * The GPS position written with the tags.
     */
    public void setLocation(double latitude, double longitude) {
        location = new double[]{latitude, longitude};
    }

    public Integer getTagInt(int tagId) {
        ExifTag tag = tags.get(tagId);
        if (tag == null) {
            return null;
        }
        Object value = tag.getValue();
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads the known tags of the JPEG bytes.
     */
    public void read(byte[] jpeg) throws IOException {
        ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
        for (Map.Entry<Integer, String> entry : NAMES.entrySet()) {
            String value = exif.getAttribute(entry.getValue());
            if (value != null) {
                tags.put(entry.getKey(), new ExifTag(entry.getKey(), value));
            }
        }
    }

    /**
     * Writes the JPEG to the file and then its tags into it.
     */
    public void writeToFile(byte[] jpeg, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(jpeg);
        }
        if (tags.isEmpty() && location == null) {
            return;
        }
        ExifInterface exif = new ExifInterface(path);
        for (ExifTag tag : tags.values()) {
            exif.setAttribute(NAMES.get(tag.getTagId()), String.valueOf(tag.getValue()));
        }
        if (location != null) {
            exif.setLatLong(location[0], location[1]);
        }
        exif.saveAttributes();
    }

    /**
     * Writes the JPEG with its tags to the stream, through a temporary file since tags are
     * written into files.
     */
    public void writeToStream(byte[] jpeg, OutputStream stream) throws IOException {
        File temp = File.createTempFile("exif", ".jpg");
        try {
            writeToFile(jpeg, temp.getAbsolutePath());
            try (InputStream in = new FileInputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    stream.write(buffer, 0, n);
                }
            }
        } finally {
            temp.delete();
        }
    }

    /**
     * Degrees of rotation for an EXIF orientation value.
     */
    public static int getRotation(short orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * EXIF orientation value for degrees of rotation.
     */
    public static short orientationValue(int degrees) {
        switch ((degrees % 360 + 360) % 360) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
