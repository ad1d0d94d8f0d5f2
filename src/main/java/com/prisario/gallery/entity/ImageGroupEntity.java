/*
 * Holds a named list of image entities and passes it between components as a Parcelable. It writes
 * the name and then the list, and reads them back in that same order.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupEntity implements Parcelable {
    public static final Creator<ImageGroupEntity> CREATOR = new Creator<ImageGroupEntity>() {
        @Override
        public ImageGroupEntity createFromParcel(Parcel in) {
            return new ImageGroupEntity(in);
        }

        @Override
        public ImageGroupEntity[] newArray(int size) {
            return new ImageGroupEntity[size];
        }
    };
    private String name;
    /**
     * Starts as an empty list; setImages replaces the reference with the caller's list.
     */
    private List images = new ArrayList();

    public ImageGroupEntity() {
    }

    protected ImageGroupEntity(Parcel in) {
        name = in.readString();
        // The list is rebuilt with ImageEntity.CREATOR, so the elements written by writeToParcel
        // must be ImageEntity instances for the read to line up.
        images = in.createTypedArrayList(ImageEntity.CREATOR);
    }

    public List getImages() {
        return images;
    }

    public void setImages(List images) {
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(images);
    }
}
