/*
 * Describes one media file from device storage: its path, size, times, dimensions, location parts,
 * and flag times where any non-zero value means the flag is set. Two entities count as equal by
 * path alone. isContentDifferent then tells whether their stored metadata differs, and copyFrom
 * overwrites a subset of that metadata from another instance. getUri picks a content uri from the
 * media type, the mode passed in and storage access, while the address getters join the location
 * parts into comma-separated text. The parcel constructor and writeToParcel move every field in
 * one fixed order.
 */
package com.prisario.gallery.entity;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import media.MediaItem;

import app.media2.MediaFiles;

import app.gallery.util.TempUriProvider;

import com.mirezo.library.AppContextHolder;

import java.io.File;
import java.util.Objects;

public class ImageEntity implements Parcelable, MediaItem {
    /**
     * Rebuilds instances through the protected parcel constructor; newArray returns an array of
     * nulls.
     */
    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
    private long mediaId;
    private String path;
    private long size;
    private long dateTaken;
    private long lastModify;
    private double longitude;
    private double latitude;
    private String address;
    private String fullAddress;
    private String country;  // 国
    private String adminArea; // 省
    private String subAdminArea; // 市
    private String locality;  // 区县
    private String subLocality; // 街道
    private String thoroughfare; // 门牌

    private int mediaType;
    private int bucketId;
    private String bucketName;
    private int orientation;
    /**
     * collectTime, encryptTime and trashTime act as flags: isCollected, isEncrypted and isTrashed
     * each report true for any non-zero value.
     */
    private long collectTime;
    private long encryptTime;
    private long trashTime;
    private long excludeTime;
    private long deleteTime;

    private int width;
    private int height;
    private long duration;
    private String originalData;

    /**
     * Returned through the getNewPath override and carried over by copy and the parcel; no method
     * shown here reads it otherwise.
     */
    private String newPath;
    private String tempPrivacyAlbum;

    public ImageEntity() {
    }

    /**
     * Reads the 30 fields in the order writeToParcel writes them. Changing one side without the
     * other misaligns every later value.
     */
    protected ImageEntity(Parcel in) {
        mediaId = in.readLong();
        path = in.readString();
        size = in.readLong();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        longitude = in.readDouble();
        latitude = in.readDouble();
        address = in.readString();
        fullAddress = in.readString();
        country = in.readString();
        adminArea = in.readString();
        subAdminArea = in.readString();
        locality = in.readString();
        subLocality = in.readString();
        thoroughfare = in.readString();
        mediaType = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        orientation = in.readInt();
        collectTime = in.readLong();
        encryptTime = in.readLong();
        trashTime = in.readLong();
        excludeTime = in.readLong();
        deleteTime = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        originalData = in.readString();
        newPath = in.readString();
        tempPrivacyAlbum = in.readString();
    }

    public long getLastModify() {
        return lastModify;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getMediaId() {
        return mediaId;
    }

    public int getOrientation() {
        return orientation;
    }

    public long getSize() {
        return size;
    }

    public String getTempPrivacyAlbum() {
        return tempPrivacyAlbum;
    }

    /**
     * Hashes the lowercased path, or returns 0 when the path is null. Because equals compares the
     * path exactly, equal entities always share a hash, while paths that differ only in case share
     * a hash but stay unequal.
     */
    @Override
    public int hashCode() {
        return path != null ? path.toLowerCase().hashCode() : 0;
    }

    /**
     * 对象相同但内容不一样
     */
    public boolean isContentDifferent(ImageEntity item) {
        // Compares only mediaId, deleteTime, size, lastModify, mediaType and duration, returning
        // true at the first mismatch. Path, address and the other times are never checked, so two
        // entities that are equal by path can still be reported as different here. item must not
        // be null.
        if (this.getMediaId() != item.getMediaId()) return true;

        if (this.getDeleteTime() != item.getDeleteTime()) return true;

        if (this.getSize() != item.getSize()) return true;

        if (this.getLastModify() != item.getLastModify()) return true;

        if (this.getMediaType() != item.getMediaType()) return true;

        if (this.getDuration() != item.getDuration()) return true;

        return false;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTempPrivacyAlbum(String tempPrivacyAlbum) {
        this.tempPrivacyAlbum = tempPrivacyAlbum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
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

    public long getTrashTime() {
        return trashTime;
    }

    public void setTrashTime(long trashTime) {
        this.trashTime = trashTime;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getShortAddress() {
        // Joins thoroughfare, subLocality, locality and subAdminArea with commas, skipping empty
        // parts; adminArea and country are used only when all four of those are empty. Example:
        // subLocality "A" and locality "B" give "A,B", while only adminArea "P" and country "C"
        // give "P,C". With no parts set the result is an empty string.
        StringBuilder address = new StringBuilder();
        if (!TextUtils.isEmpty(thoroughfare)) {
            address.append(thoroughfare);
        }
        if (!TextUtils.isEmpty(subLocality)) {
            // A comma goes in only when some text is already present, so the short address never
            // starts with one.
            if (!TextUtils.isEmpty(address)) {
                address.append(",");
            }
            address.append(subLocality);
        }
        if (!TextUtils.isEmpty(locality)) {
            if (!TextUtils.isEmpty(address)) {
                address.append(",");
            }
            address.append(locality);
        }
        if (!TextUtils.isEmpty(subAdminArea)) {
            if (!TextUtils.isEmpty(address)) {
                address.append(",");
            }
            address.append(subAdminArea);
        }
        if (TextUtils.isEmpty(address)) {
            if (!TextUtils.isEmpty(adminArea)) {
                address.append(adminArea);
            }
            if (!TextUtils.isEmpty(country)) {
                if (!TextUtils.isEmpty(address)) {
                    address.append(",");
                }
                address.append(country);
            }
        }

        return address.toString();
    }

    @Override
    public Uri getUri(int mode) {
        // Modes 1 and 3 choose the images or video collection through isImage, so any mediaType
        // other than 1 is treated as video here. On Android 14 and later, path must be non-null
        // when the earlier checks in the mode 1 test hold, because a File is built from it.
        if (mode == 1 || mode == 3) {
            // Without all-files access on Android 14+, unreadable files are served through a temporary uri
            if (mode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    && !Environment.isExternalStorageManager() && !new File(path).canRead()) {
                return isImage() ? TempUriProvider.getInstance().createTempImageUri() : TempUriProvider.getInstance().createTempVideoUri();
            } else {
                return isImage() ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId)
                        : ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
            }
        }
        // Any other mode returns null when no media id is set. Otherwise it builds a files uri on
        // the storage volume that MediaFiles.getVolumeName reports for the path, using the context
        // from AppContextHolder.
        if (mediaId == 0) return null;
        else
            return ContentUris.withAppendedId(MediaStore.Files.getContentUri(MediaFiles.getVolumeName(AppContextHolder.getInstance().getContext(), path)), mediaId);
    }

    /**
     * Builds a new entity through the setters; the path comes from getData, which returns the same
     * field as getPath.
     */
    public ImageEntity copy() {
        ImageEntity entity = new ImageEntity();
        entity.setMediaId(this.getMediaId());
        entity.setPath(this.getData());
        entity.setSize(this.getSize());
        entity.setDateTaken(this.getDateTaken());
        entity.setLastModify(this.getLastModify());
        entity.setLongitude(this.getLongitude());
        entity.setLatitude(this.getLatitude());
        entity.setAddress(this.getAddress());
        entity.setFullAddress(this.getFullAddress());
        entity.setCountry(this.getCountry());
        entity.setAdminArea(this.getAdminArea());
        entity.setSubAdminArea(this.getSubAdminArea());
        entity.setLocality(this.getLocality());
        entity.setSubLocality(this.getSubLocality());
        entity.setThoroughfare(this.getThoroughfare());
        entity.setMediaType(this.getMediaType());
        entity.setBucketId(this.getBucketId());
        entity.setBucketName(this.getBucketName());
        entity.setOrientation(this.getOrientation());
        entity.setCollectTime(this.getCollectTime());
        entity.setEncryptTime(this.getEncryptTime());
        entity.setTrashTime(this.getTrashTime());
        entity.setWidth(this.getWidth());
        entity.setHeight(this.getHeight());
        entity.setDuration(this.getDuration());
        entity.setOriginalData(this.getOriginalData());
        entity.setNewPath(this.getNewPath());
        entity.setTempPrivacyAlbum(this.getTempPrivacyAlbum());
        return entity;
    }

    public boolean isCollected() {
        return collectTime != 0;
    }

    /**
     * Equality rests on path alone, compared exactly and null-safely with Objects.equals, so two
     * entities that both have a null path are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageEntity item = (ImageEntity) o;
        return Objects.equals(path, item.path);
    }

    public boolean isTrashed() {
        return trashTime != 0;
    }

    public boolean isImage() {
        // Only mediaType 1 counts as an image; getUri treats every other value as video.
        return mediaType == 1;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isEncrypted() {
        return encryptTime != 0;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in exactly the order the parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaId);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(address);
        dest.writeString(fullAddress);
        dest.writeString(country);
        dest.writeString(adminArea);
        dest.writeString(subAdminArea);
        dest.writeString(locality);
        dest.writeString(subLocality);
        dest.writeString(thoroughfare);
        dest.writeInt(mediaType);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(orientation);
        dest.writeLong(collectTime);
        dest.writeLong(encryptTime);
        dest.writeLong(trashTime);
        dest.writeLong(excludeTime);
        dest.writeLong(deleteTime);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeString(originalData);
        dest.writeString(newPath);
        dest.writeString(tempPrivacyAlbum);
    }

    public String getAdminArea() {
        return adminArea;
    }

    public String getCountry() {
        return country;
    }

    public String getLocality() {
        return locality;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public long getEncryptTime() {
        return encryptTime;
    }

    public void setEncryptTime(long encryptTime) {
        this.encryptTime = encryptTime;
    }

    public long getExcludeTime() {
        return excludeTime;
    }

    public void setExcludeTime(long excludeTime) {
        this.excludeTime = excludeTime;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String getNewPath() {
        return newPath;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public void copyFrom(ImageEntity other) {
        // Overwrites eight metadata fields from other: the ones isContentDifferent compares except
        // deleteTime, plus width and height. Path, location parts, bucket data and the flag times
        // stay as they were.
        setMediaId(other.getMediaId());
        setSize(other.getSize());
        setWidth(other.getWidth());
        setHeight(other.getHeight());
        setLastModify(other.getLastModify());
        setDateTaken(other.getDateTaken());
        setMediaType(other.getMediaType());
        setDuration(other.getDuration());
    }

    public String getFullAddress() {
        // A stored fullAddress is returned as is unless it is null or the literal
        // "unknow_address"; in those cases the text is rebuilt from the parts.
        if (this.fullAddress != null && !"unknow_address".equals(this.fullAddress)) {
            return this.fullAddress;
        }
        // Unlike getShortAddress, all five levels from thoroughfare up to adminArea are joined,
        // and country is appended after a comma whenever it is non-null, even if it is empty.
        // Example: locality "B", adminArea "P" and country "C" give "B,P,C".
        StringBuilder address = new StringBuilder();
        if (!TextUtils.isEmpty(thoroughfare)) {
            address.append(thoroughfare);
        }
        if (!TextUtils.isEmpty(subLocality)) {
            if (!TextUtils.isEmpty(address)) {
                address.append(",");
            }
            address.append(subLocality);
        }
        if (!TextUtils.isEmpty(locality)) {
            if (!TextUtils.isEmpty(address)) {
                address.append(",");
            }
            address.append(locality);
        }
        if (!TextUtils.isEmpty(subAdminArea)) {
            if (!TextUtils.isEmpty(address)) {
                address.append(",");
            }
            address.append(subAdminArea);
        }
        if (!TextUtils.isEmpty(adminArea)) {
            if (!TextUtils.isEmpty(address)) {
                address.append(",");
            }
            address.append(adminArea);
        }
        if (country != null) {
            address.append(",");
            address.append(country);
        }
        return address.toString();
    }

    public String getData() {
        // Returns the same field as getPath; copy reads the path through this accessor.
        return path;
    }

    @Override
    public String toString() {
        return "ImageEntity{" +
                "mediaId=" + mediaId +
                ", data='" + path + '\'' +
                ", size=" + size +
                ", dateTaken=" + dateTaken +
                ", lastModify=" + lastModify +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", address='" + address + '\'' +
                ", fullAddress='" + fullAddress + '\'' +
                ", addrCountry='" + country + '\'' +
                ", addrAdminArea='" + adminArea + '\'' +
                ", addrSubAdminArea='" + subAdminArea + '\'' +
                ", addrLocality='" + locality + '\'' +
                ", addrSubLocality='" + subLocality + '\'' +
                ", addrThoroughfare='" + thoroughfare + '\'' +
                ", mediaType=" + mediaType +
                ", bucketId=" + bucketId +
                ", bucketName='" + bucketName + '\'' +
                ", orientation=" + orientation +
                ", collectTime=" + collectTime +
                ", encryptTime=" + encryptTime +
                ", trashTime=" + trashTime +
                ", excludeTime=" + excludeTime +
                ", deleteTime=" + deleteTime +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                ", originalData='" + originalData + '\'' +
                ", newPath='" + newPath + '\'' +
                ", tempPrivacyAlbum='" + tempPrivacyAlbum + '\'' +
                '}';
    }

    @Override
    public String getAltPath() {
        // Always null for this type.
        return null;
    }

    public String getOriginalData() {
        return originalData;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    public String getUniqueKey() {
        // Combines size and last-modified time with a colon; for example, size 2048 and lastModify
        // 500 give "2048:500". Two files with the same size and time get the same key whatever
        // their paths.
        return size + ":" + lastModify;
    }
}
