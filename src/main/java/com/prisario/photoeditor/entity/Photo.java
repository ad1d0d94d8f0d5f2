/*
 * Describes one image as a mutable bean that can be parceled: its id, data path, taken and
 * modified times, bucket id and name, an error flag held as an int, and pixel width and height.
 * Equality and hashing rest only on data, so the same path under different ids or buckets counts
 * as one photo, and all Photos with null data equal each other. isAssetsPhoto flags photos whose
 * data contains StoragePaths.assetPrefix. Parceling writes nine fields in one fixed order that
 * both readFromParcel and the Parcel constructor follow.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

import app.editor.StoragePaths;

public class Photo implements Parcelable {
    private long id;
    private String data;
    private long dateTaken;
    private long lastModify;
    private long bucketId;
    private String bucketName;
    private int isError;
    private int width;
    private int height;

    public Photo() {
    }

    /**
     * Setting only data is enough for equals, hashCode and isAssetsPhoto, which read no other
     * field.
     */
    public Photo(String data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Photo photo = (Photo) o;
        return Objects.equals(this.data, photo.data);
    }

    public long getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getData() {
        return data;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public int getIsError() {
        return isError;
    }

    public long getLastModify() {
        return lastModify;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Hashes data alone to stay consistent with equals; a null data hashes to 31.
        return Objects.hash(data);
    }

    public boolean isAssetsPhoto() {
        // TextUtils.isEmpty is true for null or empty data, so those return false before contains
        // runs. contains matches the prefix anywhere in the path, not only at its start.
        return !TextUtils.isEmpty(data) && data.contains(StoragePaths.assetPrefix);
    }

    /**
     * Fills this existing instance in the writeToParcel order, rather than creating a new one as
     * the Parcel constructor does.
     */
    public void readFromParcel(Parcel parcel) {
        id = parcel.readLong();
        data = parcel.readString();
        dateTaken = parcel.readLong();
        lastModify = parcel.readLong();
        bucketId = parcel.readLong();
        bucketName = parcel.readString();
        isError = parcel.readInt();
        width = parcel.readInt();
        height = parcel.readInt();
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsError(int isError) {
        this.isError = isError;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, data, dateTaken, lastModify, bucketId, bucketName, isError, width,
        // height. readFromParcel and the Parcel constructor both depend on it.
        dest.writeLong(this.id);
        dest.writeString(this.data);
        dest.writeLong(this.dateTaken);
        dest.writeLong(this.lastModify);
        dest.writeLong(this.bucketId);
        dest.writeString(this.bucketName);
        dest.writeInt(this.isError);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected Photo(Parcel in) {
        this.id = in.readLong();
        this.data = in.readString();
        this.dateTaken = in.readLong();
        this.lastModify = in.readLong();
        this.bucketId = in.readLong();
        this.bucketName = in.readString();
        this.isError = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
