package com.welmerix.crop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A finished crop handed back to the screen that asked for it, to reopen the crop as it was: the
 * index of the chosen ratio and the crop view's state.
 */
public class CropConfig implements Parcelable {

    private final int ratioIndex;
    private final CropView.CropInfo cropInfo;

    public CropConfig(int ratioIndex, CropView.CropInfo cropInfo) {
        this.ratioIndex = ratioIndex;
        this.cropInfo = cropInfo;
    }

    protected CropConfig(Parcel in) {
        ratioIndex = in.readInt();
        cropInfo = in.readParcelable(CropView.CropInfo.class.getClassLoader());
    }

    public int getRatioIndex() {
        return ratioIndex;
    }

    public CropView.CropInfo getCropInfo() {
        return cropInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ratioIndex);
        dest.writeParcelable(cropInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropConfig> CREATOR = new Creator<CropConfig>() {
        @Override
        public CropConfig createFromParcel(Parcel in) {
            return new CropConfig(in);
        }

        @Override
        public CropConfig[] newArray(int size) {
            return new CropConfig[size];
        }
    };
}
