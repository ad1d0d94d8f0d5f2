/*
 * Holds parsed EXIF content: up to five IFDs indexed by their id, the byte order, an optional
 * thumbnail and a list of image strips. Tags are routed to the IFD their own id names, and that
 * IFD is created on first use. equals() compares the byte order, thumbnail, strips and then each
 * IFD slot.
 */
package com.prisario.camerapro.exif;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ExifData {
    /**
     * Slot index equals the IFD id, so the ids used here must be 0 to 4.
     */
    private final IfdData[] ifds = new IfdData[5];
    private final ByteOrder byteOrder;
    private byte[] thumbnail;
    private ArrayList<byte[]> imageData = new ArrayList<>();

    ExifData(ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    protected void addIfd(IfdData ifd) {
        // Replaces any IFD already stored under the same id.
        ifds[ifd.getId()] = ifd;
    }

    protected ExifTag setTag(ExifTag tag) {
        if (tag != null) {
            return setTagInIfd(tag, tag.getIfdId());
        }
        return null;
    }

    protected ExifTag setTagInIfd(ExifTag tag, int ifd) {
        // A null tag or an IFD id rejected by isValidIfd gives null and nothing is stored.
        // Otherwise the result of IfdData.setTag is returned.
        if (!(tag == null || !ExifTag.isValidIfd(ifd))) {
            return getOrCreateIfd(ifd).setTag(tag);
        }
        return null;
    }

    protected List<ExifTag> getAllTags() {
        ArrayList<ExifTag> allTags = new ArrayList<>();
        IfdData[] ifdDataArr = this.ifds;
        int length = ifdDataArr.length;
        int i = 0;
        while (i < length) {
            IfdData ifd = ifdDataArr[i];
            if (ifd != null) {
                ExifTag[] allTagsInIfd = ifd.getAllTags();
                if (allTagsInIfd != null) {
                    for (ExifTag tag : allTagsInIfd) {
                        allTags.add(tag);
                    }
                }
            }
            i++;
        }
        // An empty result is reported as null, not as an empty list, so callers must null-check
        // it.
        if (allTags.size() == 0) {
            return null;
        }
        return allTags;
    }

    protected ByteOrder getByteOrder() {
        return this.byteOrder;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ExifData)) {
            return false;
        }
        ExifData other = (ExifData) obj;
        // Byte orders are compared by reference, which works for the two ByteOrder constants. The
        // thumbnail is compared by content, so two null thumbnails match.
        if (other.byteOrder != this.byteOrder || other.imageData.size() != this.imageData.size() || !Arrays.equals(other.thumbnail, this.thumbnail)) {
            return false;
        }
        for (int i = 0; i < this.imageData.size(); ++i) {
            if (!Arrays.equals(other.imageData.get(i), this.imageData.get(i))) {
                return false;
            }
        }
        // Identical references, including both null, match. A slot that is null only on the other
        // side is skipped, not counted as a mismatch.
        for (int i = 0; i < 5; ++i) {
            IfdData otherIfd = other.getIfd(i);
            IfdData ownIfd = getIfd(i);
            if (otherIfd != ownIfd && otherIfd != null && !otherIfd.equals(ownIfd)) {
                return false;
            }
        }
        return true;
    }

    protected byte[] getThumbnail() {
        return this.thumbnail;
    }

    protected IfdData getIfd(int ifdType) {
        if (ExifTag.isValidIfd(ifdType)) {
            return this.ifds[ifdType];
        }
        return null;
    }

    protected IfdData getOrCreateIfd(int ifdType) {
        // The id is not checked here, so it must already be in 0 to 4.
        IfdData ifd = this.ifds[ifdType];
        if (ifd != null) {
            return ifd;
        }
        IfdData created = new IfdData(ifdType);
        this.ifds[ifdType] = created;
        return created;
    }

    protected byte[] getImageData(int imageIndex) {
        return this.imageData.get(imageIndex);
    }

    protected int getImageDataCount() {
        return this.imageData.size();
    }

    /**
     * Indexes the array directly, so the ifd argument must be a valid slot index. An empty slot
     * gives null.
     */
    protected ExifTag getTag(short tag, int ifd) {
        IfdData ifdData = this.ifds[ifd];
        if (ifdData == null) {
            return null;
        }
        return ifdData.getTag(tag);
    }

    protected boolean hasThumbnail() {
        return this.thumbnail != null;
    }

    protected boolean hasImageData() {
        return this.imageData.size() != 0;
    }

    protected void removeTag(short tag, int ifd) {
        IfdData ifdData = this.ifds[ifd];
        if (ifdData == null) {
            return;
        }
        ifdData.removeTag(tag);
    }

    protected void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    protected void setImageData(int imageIndex, byte[] imageByteArray) {
        if (imageIndex < this.imageData.size()) {
            this.imageData.set(imageIndex, imageByteArray);
            return;
        }
        // Pad with nulls up to the requested index
        for (int i = this.imageData.size(); i < imageIndex; i++) {
            this.imageData.add(null);
        }
        this.imageData.add(imageByteArray);
    }
}
