/*
 * Holds one media bucket (its id, display name, path and item count) as a mutable bean that
 * Android can pass between components through a Parcel. Identity is the bucket id alone: equals
 * and hashCode ignore name, path and count, so two instances for the same bucket match in sets and
 * maps even when their counts differ. Parceling writes the four fields in one fixed order, and the
 * Parcel constructor reached through CREATOR must read them back in that same order.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable {
    /**
     * Fixed negative ids reserved for special albums. Because equals compares only bucketId, every
     * Album set to one of these constants equals every other Album set to the same one.
     */
    public static final int ALL_ALBUM_BUCKET_ID = -100;
    public static final int GOOGLE_ALBUM_BUCKET_ID = -101;
    public static final int OTHER_ALBUM_BUCKET_ID = -102;

    private long bucketId;
    private String bucketDisplayName;
    private String bucketPath;
    private int count;

    public Album() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Album album = (Album) o;
        // Only bucketId is compared, and hashCode uses bucketId alone to match.
        return bucketId == album.bucketId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves. For example,
        // bucketId 0x100000001 gives 0x100000001 ^ 0x1 = 0x100000000, which casts to int 0.
        return (int) (bucketId ^ (bucketId >>> 32));
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public long getBucketId() {
        return bucketId;
    }

    public String getBucketPath() {
        return bucketPath;
    }

    public int getCount() {
        return count;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketPath(String bucketPath) {
        this.bucketPath = bucketPath;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "Album{" +
                "bucketId=" + bucketId +
                ", bucketDisplayName='" + bucketDisplayName + '\'' +
                ", bucketPath='" + bucketPath + '\'' +
                ", count=" + count +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (long, string, string, int) is the wire format that the Parcel constructor
        // reads back. Reordering or adding a field on only one side misaligns every later read.
        dest.writeLong(this.bucketId);
        dest.writeString(this.bucketDisplayName);
        dest.writeString(this.bucketPath);
        dest.writeInt(this.count);
    }

    protected Album(Parcel in) {
        this.bucketId = in.readLong();
        this.bucketDisplayName = in.readString();
        this.bucketPath = in.readString();
        this.count = in.readInt();
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
