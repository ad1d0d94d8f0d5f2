/*
 * Carries the roll and pitch angles and a sample count for auto-level clipping, and can be passed
 * through a Parcel.
 */
package com.prisario.camerapro.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoLevelClipData implements Parcelable {
    /**
     * 横滚角
     */
    public double rollAngle;
    /**
     * 俯仰角
     */
    public double pitchAngle;
    /**
     * 采样次数
     */
    public int sampleCount;

    public AutoLevelClipData() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order, and the Parcel constructor reads them back in the same
        // order; changing one side alone garbles the values.
        dest.writeDouble(this.rollAngle);
        dest.writeDouble(this.pitchAngle);
        dest.writeInt(this.sampleCount);
    }

    protected AutoLevelClipData(Parcel in) {
        this.rollAngle = in.readDouble();
        this.pitchAngle = in.readDouble();
        this.sampleCount = in.readInt();
    }

    public static final Parcelable.Creator<AutoLevelClipData> CREATOR = new Parcelable.Creator<AutoLevelClipData>() {
        @Override
        public AutoLevelClipData createFromParcel(Parcel source) {return new AutoLevelClipData(source);}

        @Override
        public AutoLevelClipData[] newArray(int size) {return new AutoLevelClipData[size];}
    };
}
