package com.prisario.camerapro.exif;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The tags of one IFD, keyed by tag number, in the order they were set.
 */
class IfdData {
    private final int id;
    private final Map<Short, ExifTag> tags = new LinkedHashMap<>();

    IfdData(int id) {
        this.id = id;
    }

    protected int getId() {
        return id;
    }

    /**
     * Stores the tag, replacing one of the same number; returns the replaced tag or null.
     */
    protected ExifTag setTag(ExifTag tag) {
        return tags.put((short) tag.getTagId(), tag);
    }

    protected ExifTag getTag(short tag) {
        return tags.get(tag);
    }

    protected void removeTag(short tag) {
        tags.remove(tag);
    }

    /**
     * All tags, or null when the IFD holds none.
     */
    protected ExifTag[] getAllTags() {
        if (tags.isEmpty()) {
            return null;
        }
        return tags.values().toArray(new ExifTag[0]);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IfdData)) {
            return false;
        }
        IfdData other = (IfdData) obj;
        if (other.id != id || other.tags.size() != tags.size()) {
            return false;
        }
        // Tags match by number and value.
        for (Map.Entry<Short, ExifTag> entry : tags.entrySet()) {
            ExifTag tag = other.tags.get(entry.getKey());
            if (tag == null || !Objects.equals(tag.getValue(), entry.getValue().getValue())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 31 * id + tags.size();
    }
}
