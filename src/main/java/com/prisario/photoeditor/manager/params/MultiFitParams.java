package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * What the multi-fit screen is opened with: the photos, where each fitted photo is saved and the
 * callbacks for saving, sharing and going home. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
public class MultiFitParams extends PhotoListParams<MultiFitParams> {

    public static final String TAG = "MultiFitParams";
    private String outputName;

    public MultiFitParams() {
    }

    public String getOutputName() {
        return outputName;
    }

    public MultiFitParams setOutputName(String outputName) {
        this.outputName = outputName;
        return this;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order here is photos, name, listener, share, home; the constructor reads in exactly this
        // order, so reordering one side breaks unparcelling.
        writePhotos(parcel);
        parcel.writeString(this.outputName);
        writeDelegates(parcel, flags);
    }

    protected MultiFitParams(Parcel in) {
        // Elements are read back as Photo, so the list written must hold Photo items for the typed
        // list to round-trip.
        readPhotos(in);
        this.outputName = in.readString();
        // The delegates and listener are read as Parcelables, so any implementation passed to the
        // setters must itself be Parcelable.
        readDelegates(in);
    }

    public static final Creator<MultiFitParams> CREATOR = new Creator() {
        @Override
        public MultiFitParams createFromParcel(Parcel source) {
            return new MultiFitParams(source);
        }

        @Override
        public MultiFitParams[] newArray(int size) {
            return new MultiFitParams[size];
        }
    };
}
