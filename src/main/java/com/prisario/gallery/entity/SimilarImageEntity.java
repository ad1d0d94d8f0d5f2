/*
 * An image record extended with a group id, three similarity scores and a rank. It is built by
 * copying an existing ImageEntity, and the new values are then filled in through setters. It
 * travels between components as a Parcelable: the parent's fields are written first and its own
 * five values after them, and the parcel constructor reads them back in that same order.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SimilarImageEntity extends ImageEntity {

    /**
     * The group, score and rank fields are 0 after the copy constructor until their setters are
     * called.
     */
    private long groupId;
    private int colorScore;
    private int shapeScore;
    private int textureScore;
    private int rank;

    public SimilarImageEntity(ImageEntity image) {
        super();
        setMediaId(image.getMediaId());
        setBucketId(image.getBucketId());
        // The value returned by getData is stored as the path of the copy.
        setPath(image.getData());
        setSize(image.getSize());
        setDateTaken(image.getDateTaken());
        setLastModify(image.getLastModify());
        setLongitude(image.getLongitude());
        setLatitude(image.getLatitude());
        setAddress(image.getAddress());
        setFullAddress(image.getFullAddress());
        setCountry(image.getCountry());
        setAdminArea(image.getAdminArea());
        setSubAdminArea(image.getSubAdminArea());
        setLocality(image.getLocality());
        setSubLocality(image.getSubLocality());
        setThoroughfare(image.getThoroughfare());
        setMediaType(image.getMediaType());
        setBucketId(image.getBucketId());
        setBucketName(image.getBucketName());
        setOrientation(image.getOrientation());
        setCollectTime(image.getCollectTime());
        setTrashTime(image.getTrashTime());
        setWidth(image.getWidth());
        setHeight(image.getHeight());
        setDuration(image.getDuration());
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setColorScore(int colorScore) {
        this.colorScore = colorScore;
    }

    public void setShapeScore(int shapeScore) {
        this.shapeScore = shapeScore;
    }

    public void setTextureScore(int textureScore) {
        this.textureScore = textureScore;
    }

    public int getRank() {
        return rank;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getColorScore() {
        return colorScore;
    }

    public int getShapeScore() {
        return shapeScore;
    }

    public int getTextureScore() {
        return textureScore;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Recreates objects through the parcel constructor, so the parcel must have been written by
     * this class's writeToParcel.
     */
    public static final Parcelable.Creator<SimilarImageEntity> CREATOR = new Parcelable.Creator() {
        @Override
        public SimilarImageEntity createFromParcel(Parcel parcel) {
            return new SimilarImageEntity(parcel);
        }

        @Override
        public SimilarImageEntity[] newArray(int size) {
            return new SimilarImageEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent part must come first, because SimilarImageEntity(Parcel) lets super(in)
        // consume it before reading these five values. Changing the order or types here without
        // mirroring them in that constructor shifts every later read.
        super.writeToParcel(dest, flags);
        dest.writeLong(groupId);
        dest.writeInt(colorScore);
        dest.writeInt(shapeScore);
        dest.writeInt(textureScore);
        dest.writeInt(rank);
    }

    public SimilarImageEntity(Parcel in) {
        super(in);
        groupId = in.readLong();
        colorScore = in.readInt();
        shapeScore = in.readInt();
        textureScore = in.readInt();
        rank = in.readInt();
    }
}
