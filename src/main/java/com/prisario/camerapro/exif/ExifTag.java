package com.prisario.camerapro.exif;

/**
 * One EXIF tag to write: the tag number (as in the EXIF specification) and its value, a String or
 * a Number.
 */
public class ExifTag {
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
}
