/*
 * Holds one album's data for a gallery view and carries it between Android components as a
 * Parcelable. Constants at the top give the album kinds and fixed ids for built-in albums. The
 * constructors fill id, name and path, and for four of those ids they also derive the bucket id
 * from the path. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so the two must always change together. When both sides have a path, equality rests on
 * bucket id and album path.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.gallery.util2.AppConfig;

public class GroupEntity implements Parcelable {
    /**
     * Values for albumType; a new instance starts as TYPE_OTHER through the field initializer
     * below.
     */
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HEADER = 2;
    /**
     * APP_LOCKER_DEFAULT and EXTRA_ID sit outside the 1 to 15 run of built-in album ids below, so
     * none of these constants share a value.
     */
    public static final int APP_LOCKER_DEFAULT = 100;
    public static final int EXTRA_ID = 99;
    public static final int CAMERA_ID = 1;
    public static final int FAVORITE_ID = 2;
    public static final int VIDEO_ID = 3;
    public static final int COLLAGE_ID = 4;
    public static final int DOWNLOAD_ID = 5;
    public static final int LOCATION_ID = 6;
    public static final int SCREENSHOT_ID = 7;
    public static final int TIME_ID = 8;
    public static final int SEARCH_ID = 9;
    public static final int DIVIDE_ID = 10;
    public static final int OTHER_ID = 11;
    public static final int PRIVACY_ID = 12;
    public static final int TRASH_ID = 13;
    public static final int ALL_PHOTO_ID = 14;
    public static final int RECENT_ID = 15;
    /**
     * Rebuilds instances from a parcel through the protected parcel constructor. newArray only
     * allocates, so every slot starts null.
     */
    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
    /**
     * id holds one of the album id constants above when set through the constructors. The two- and
     * three-argument constructors both store it before anything else.
     */
    private int id;
    private int bucketId;
    private String bucketName;
    private int count;
    private int imageCount;
    private int videoCount;
    private String path;
    private String coverPath;
    private int orientation;
    private long dateTaken;
    private long lastModify;
    private boolean isSelected;
    private long size;
    private String albumPath;
    private long endTime;
    private long startTime;
    /**
     * The four sort fields start at 9999 rather than 0. That value travels through the parcel
     * unchanged unless a setter replaces it.
     */
    private int sort = 9999;
    private int photoAlbumSort = 9999;
    private int videoAlbumSort = 9999;
    private int defaultSort = 9999;
    /**
     * isPin reports an album as pinned only when pinTime is positive; zero or a negative value
     * means not pinned.
     */
    private long pinTime;
    /**
     * New instances are TYPE_OTHER until setAlbumType is called; the parcel carries whatever value
     * is current.
     */
    private int albumType = TYPE_OTHER;
    /**
     * Holds the AppConfig.modeUnused value until setDataType is called.
     */
    private int dataType = AppConfig.modeUnused;
    private boolean isHide;

    public GroupEntity() {
    }

    /**
     * For CAMERA_ID, COLLAGE_ID, SCREENSHOT_ID and DOWNLOAD_ID the bucket id is the hash of the
     * lowercased path, so two paths that differ only in letter case get the same bucket id. For
     * those ids albumPath must not be null, or toLowerCase throws. Any other id leaves bucketId at
     * 0.
     */
    public GroupEntity(int id, String bucketName, String albumPath) {
        setId(id);
        setBucketName(bucketName);
        setAlbumPath(albumPath);
        if (id == CAMERA_ID || id == COLLAGE_ID || id == SCREENSHOT_ID || id == DOWNLOAD_ID) {
            setBucketId(albumPath.toLowerCase().hashCode());
        }
    }

    /**
     * Leaves albumPath null, so equals on such an instance falls through to the identity check.
     */
    public GroupEntity(int id, String bucketName) {
        setId(id);
        setBucketName(bucketName);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Each boolean comes back from
     * one byte, where any non-zero value means true. Adding or reordering a field on only one side
     * shifts every later read.
     */
    protected GroupEntity(Parcel in) {
        id = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        count = in.readInt();
        imageCount = in.readInt();
        videoCount = in.readInt();
        path = in.readString();
        coverPath = in.readString();
        orientation = in.readInt();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        isSelected = in.readByte() != 0;
        size = in.readLong();
        albumPath = in.readString();
        endTime = in.readLong();
        startTime = in.readLong();
        sort = in.readInt();
        photoAlbumSort = in.readInt();
        videoAlbumSort = in.readInt();
        defaultSort = in.readInt();
        pinTime = in.readLong();
        albumType = in.readInt();
        dataType = in.readInt();
        isHide = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupEntity group = (GroupEntity) o;
        // When both paths are non-empty, equality needs the same bucketId and an exact,
        // case-sensitive path match. Example: two paths that differ only in case, built with
        // CAMERA_ID through the three-argument constructor, share a bucketId but are still
        // unequal.
        if (!TextUtils.isEmpty(albumPath) && !TextUtils.isEmpty(group.albumPath)) {
            return bucketId == group.bucketId && albumPath.equals(group.albumPath);
        }
        // Reached when either path is null or empty. Object.equals compares identity, and the
        // identity case already returned true above, so this returns false.
        return super.equals(o);
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public int getDefaultSort() {
        return defaultSort;
    }

    public void setDefaultSort(int defaultSort) {
        this.defaultSort = defaultSort;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPhotoAlbumSort() {
        return photoAlbumSort;
    }

    public void setPhotoAlbumSort(int photoAlbumSort) {
        this.photoAlbumSort = photoAlbumSort;
    }

    public long getPinTime() {
        return pinTime;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getVideoAlbumSort() {
        return videoAlbumSort;
    }

    public void setVideoAlbumSort(int videoAlbumSort) {
        this.videoAlbumSort = videoAlbumSort;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    /**
     * Derived from pinTime rather than stored, so setPinTime(0) unpins the album.
     */
    public boolean isPin() {
        return pinTime > 0;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "GroupEntity{" +
                "id=" + id +
                ", bucketId=" + bucketId +
                ", bucketName='" + bucketName + '\'' +
                ", count=" + count +
                ", imageCount=" + imageCount +
                ", videoCount=" + videoCount +
                ", path='" + path + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", orientation=" + orientation +
                ", dateTaken=" + dateTaken +
                ", lastModify=" + lastModify +
                ", isSelected=" + isSelected +
                ", size=" + size +
                ", albumPath='" + albumPath + '\'' +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", sort=" + sort +
                ", photoAlbumSort=" + photoAlbumSort +
                ", videoAlbumSort=" + videoAlbumSort +
                ", defaultSort=" + defaultSort +
                ", pinTime=" + pinTime +
                ", albumType=" + albumType +
                ", dataType=" + dataType +
                ", isHide=" + isHide +
                '}';
    }

    /**
     * Zero marks the parcel as holding no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the exact order the parcel constructor reads them, with each boolean
     * written as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(count);
        dest.writeInt(imageCount);
        dest.writeInt(videoCount);
        dest.writeString(path);
        dest.writeString(coverPath);
        dest.writeInt(orientation);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        dest.writeLong(size);
        dest.writeString(albumPath);
        dest.writeLong(endTime);
        dest.writeLong(startTime);
        dest.writeInt(sort);
        dest.writeInt(photoAlbumSort);
        dest.writeInt(videoAlbumSort);
        dest.writeInt(defaultSort);
        dest.writeLong(pinTime);
        dest.writeInt(albumType);
        dest.writeInt(dataType);
        dest.writeByte(isHide ? (byte) 1 : (byte) 0);
    }
}
