package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.entity.Photo;

import java.util.List;

/**
 * Launch params that carry a list of photos, written first and read back as Photo items.
 */
public abstract class PhotoListParams<T extends PhotoListParams<T>> extends LaunchParams<T> {

    private List photos;

    PhotoListParams() {
    }

    public List getPhotos() {
        return photos;
    }

    public T setPhotos(List photos) {
        this.photos = photos;
        return self();
    }

    void writePhotos(Parcel parcel) {
        parcel.writeTypedList(this.photos);
    }

    void readPhotos(Parcel in) {
        this.photos = in.createTypedArrayList(Photo.CREATOR);
    }
}
