/*
 * Parcelable holder for a single ImageEntity: the parcel constructor reads the one field that
 * writeToParcel writes, and CREATOR rebuilds instances when the parcel is read.
 */
package com.prisario.gallery.module.sharedElements;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;

public class SharedElement implements Parcelable {

    protected ImageEntity imageEntity;

    protected SharedElement(Parcel in) {
        // The ImageEntity class loader lets the parcel find the nested Parcelable class.
        imageEntity = in.readParcelable(ImageEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag 1 equals PARCELABLE_WRITE_RETURN_VALUE; this write must stay in step with the
        // read in the constructor.
        dest.writeParcelable(imageEntity, 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<SharedElement> CREATOR = new Creator<SharedElement>() {
        @Override
        public SharedElement createFromParcel(Parcel in) {
            return new SharedElement(in);
        }

        @Override
        public SharedElement[] newArray(int size) {
            return new SharedElement[size];
        }
    };
}
