package com.prisario.camerapro.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Layout of the camera preview when a picture was taken, so the review screen shows the picture
 * in the same place. Parcel order is topMargin, gravity, height, width.
 */
public class CameraViewLayoutInfo implements Parcelable {
    public int topMargin;
    public int gravity;
    public int height;
    public int width;

    public CameraViewLayoutInfo(int topMargin, int gravity, int height, int width) {
        this.topMargin = topMargin;
        this.gravity = gravity;
        this.height = height;
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.topMargin);
        dest.writeInt(this.gravity);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
    }

    protected CameraViewLayoutInfo(Parcel in) {
        this.topMargin = in.readInt();
        this.gravity = in.readInt();
        this.height = in.readInt();
        this.width = in.readInt();
    }

    public static final Parcelable.Creator<CameraViewLayoutInfo> CREATOR = new Parcelable.Creator<CameraViewLayoutInfo>() {
        @Override
        public CameraViewLayoutInfo createFromParcel(Parcel source) {return new CameraViewLayoutInfo(source);}

        @Override
        public CameraViewLayoutInfo[] newArray(int size) {return new CameraViewLayoutInfo[size];}
    };
}
