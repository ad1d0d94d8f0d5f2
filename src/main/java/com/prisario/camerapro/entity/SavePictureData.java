/*
 * Holds what is needed to save a captured picture (size, mirroring, zoom and offsets, rotation and
 * orientation, auto-level clip data, stamp and grid flags, and layout info) and passes it through
 * a Parcel. The constructor sets the first nine values; stamp, grid and layout info stay false or
 * null until their setters run.
 */
package com.prisario.camerapro.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SavePictureData implements Parcelable {
    private int width, height;
    private boolean mirrored;
    private float zoom, offsetX, offsetY;
    private int rotation, orientation;
    private AutoLevelClipData autoLevelClipData;
    private boolean stampEnabled, showGrid;
    /**
     * Null until setLayoutInfo is called.
     */
    private CameraViewLayoutInfo layoutInfo;

    public SavePictureData(int width, int height, boolean mirrored, float zoom, float offsetX, float offsetY, int rotation, int orientation, AutoLevelClipData autoLevelClipData) {
        this.height = height;
        this.width = width;
        this.mirrored = mirrored;
        this.zoom = zoom;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rotation = rotation;
        this.orientation = orientation;
        this.autoLevelClipData = autoLevelClipData;
    }

    public AutoLevelClipData getAutoLevelClipData() {
        return autoLevelClipData;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public CameraViewLayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    public float getZoom() {
        return zoom;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    /**
     * Only the collage composer sets the third constructor flag; its one composed picture is
     * always shown for review, whatever the auto-save setting.
     */
    public boolean needReview() {
        // Returns the same mirrored field as isMirrored, so the two always agree.
        return mirrored;
    }

    public boolean isStampEnabled() {
        return stampEnabled;
    }

    public void setLayoutInfo(CameraViewLayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    /**
     * Set after construction; it travels through the Parcel with the other flags.
     */
    public void setStampEnabled(boolean stampEnabled) {
        this.stampEnabled = stampEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly: ints, booleans as one byte
        // each, floats, then the nested parcelables.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByte(this.mirrored ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.zoom);
        dest.writeFloat(this.offsetX);
        dest.writeFloat(this.offsetY);
        dest.writeInt(this.rotation);
        dest.writeInt(this.orientation);
        // writeParcelable accepts null, so missing clip data or layout info comes back as null.
        dest.writeParcelable(this.autoLevelClipData, flags);
        dest.writeByte(this.stampEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showGrid ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.layoutInfo, flags);
    }

    protected SavePictureData(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        // Any nonzero byte reads as true; the writer only uses 1 and 0.
        this.mirrored = in.readByte() != 0;
        this.zoom = in.readFloat();
        this.offsetX = in.readFloat();
        this.offsetY = in.readFloat();
        this.rotation = in.readInt();
        this.orientation = in.readInt();
        // Each nested object is read with its own class's loader so that its CREATOR can be found.
        this.autoLevelClipData = in.readParcelable(AutoLevelClipData.class.getClassLoader());
        this.stampEnabled = in.readByte() != 0;
        this.showGrid = in.readByte() != 0;
        this.layoutInfo = in.readParcelable(CameraViewLayoutInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SavePictureData> CREATOR = new Parcelable.Creator<SavePictureData>() {
        @Override
        public SavePictureData createFromParcel(Parcel source) {return new SavePictureData(source);}

        @Override
        public SavePictureData[] newArray(int size) {return new SavePictureData[size];}
    };
}
