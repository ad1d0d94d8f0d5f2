package com.prisario.camerapro.exif;

/**
 * One EXIF tag to write: the tag number (as in the EXIF specification) and its value, a String or
 * a Number.
 */
public class ExifTag {
    public static final int IFD_0 = 0;
    public static final int IFD_GPS = 4;

    private final int tagId;
    private final Object value;

    ExifTag(int tagId, Object value) {
        this.tagId = tagId;
        this.value = value;
    }

    public int getTagId() {
        return tagId;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The IFD the tag belongs to: 4 (GPS) for GPS tags, 0 (the image IFD) for the others.
     */
    public int getIfdId() {
        return tagId == DataWriter.TAG_GPS_PROCESSING_METHOD ? IFD_GPS : IFD_0;
    }

    /**
     * IFD ids run from 0 to 4: the image, thumbnail, EXIF, interoperability and GPS IFDs.
     */
    public static boolean isValidIfd(int ifdId) {
        return ifdId >= IFD_0 && ifdId <= IFD_GPS;
    }
}
