/*
 * Records which camera settings changed, as twenty boolean flags that all start false, and carries
 * them through a Parcel. Each flag travels as one byte, 1 for true and 0 for false, and the
 * reading constructor takes them back in the same order they are written.
 */
package com.prisario.camerapro.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingChangedValues implements Parcelable {

    /**
     * Adding a flag means adding it here and at the same position in both writeToParcel and the
     * Parcel constructor.
     */
    public boolean gridChanged = false, levelChanged = false, sizeChanged = false, formatChanged = false, focusChanged = false, exposureChanged = false,
            whiteBalanceChanged = false, isoChanged = false, shutterChanged = false, zoomChanged = false, soundChanged = false, locationChanged =
            false, timerChanged = false, stampChanged = false, mirrorChanged = false, flashChanged = false, cameraSwitched = false,
            resolutionChanged = false, audioChanged = false, previewChanged = false;

    @Override
    public int describeContents() {
        // No file descriptors are held, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte order follows field order: grid first and preview last, twenty bytes in all.
        dest.writeByte(this.gridChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.levelChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sizeChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.formatChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.focusChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.exposureChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.whiteBalanceChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isoChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shutterChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.zoomChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.soundChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locationChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.timerChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.stampChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mirrorChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.flashChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cameraSwitched ? (byte) 1 : (byte) 0);
        dest.writeByte(this.resolutionChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.audioChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.previewChanged ? (byte) 1 : (byte) 0);
    }

    /**
     * Starts a fresh record with every flag false.
     */
    public SettingChangedValues() {}

    protected SettingChangedValues(Parcel in) {
        // Reads must mirror writes one for one; a skipped or swapped line shifts every later flag
        // onto the wrong field.
        this.gridChanged = in.readByte() != 0;
        this.levelChanged = in.readByte() != 0;
        this.sizeChanged = in.readByte() != 0;
        this.formatChanged = in.readByte() != 0;
        this.focusChanged = in.readByte() != 0;
        this.exposureChanged = in.readByte() != 0;
        this.whiteBalanceChanged = in.readByte() != 0;
        this.isoChanged = in.readByte() != 0;
        this.shutterChanged = in.readByte() != 0;
        this.zoomChanged = in.readByte() != 0;
        this.soundChanged = in.readByte() != 0;
        this.locationChanged = in.readByte() != 0;
        this.timerChanged = in.readByte() != 0;
        this.stampChanged = in.readByte() != 0;
        this.mirrorChanged = in.readByte() != 0;
        this.flashChanged = in.readByte() != 0;
        this.cameraSwitched = in.readByte() != 0;
        this.resolutionChanged = in.readByte() != 0;
        this.audioChanged = in.readByte() != 0;
        this.previewChanged = in.readByte() != 0;
    }

    /**
     * Parcel uses CREATOR to rebuild single instances and arrays of them.
     */
    public static final Parcelable.Creator<SettingChangedValues> CREATOR = new Parcelable.Creator<SettingChangedValues>() {
        @Override
        public SettingChangedValues createFromParcel(Parcel source) {return new SettingChangedValues(source);}

        @Override
        public SettingChangedValues[] newArray(int size) {return new SettingChangedValues[size];}
    };
}
