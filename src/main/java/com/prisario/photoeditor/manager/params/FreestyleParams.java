package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * What the freestyle screen is opened with: the photos, where the result is saved and the
 * callbacks for saving, sharing and going home. writeToParcel and the Parcel constructor keep the
 * same field order.
 */
public class FreestyleParams extends PhotoListParams<FreestyleParams> {

    public static final String EXTRA_PARAMS = "key_freestyle_params";
    private String savePath;

    public FreestyleParams() {
    }

    public String getSavePath() {
        return savePath;
    }

    public FreestyleParams setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writePhotos(parcel);
        parcel.writeString(this.savePath);
        writeDelegates(parcel, flags);
    }

    protected FreestyleParams(Parcel in) {
        readPhotos(in);
        this.savePath = in.readString();
        readDelegates(in);
    }

    public static final Creator<FreestyleParams> CREATOR = new Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel source) {
            return new FreestyleParams(source);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };
}
