/*
 * A stateless Parcelable marker for the home step. It writes nothing to a Parcel and reads nothing
 * back, so CREATOR always rebuilds it as a fresh instance with no state to restore.
 */
package com.prisario.photoeditor.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's home step, carried to the share screen. It carries no fields.
 */
public class GoHomeDelegate implements IGoHomeDelegate {

    public GoHomeDelegate() {
    }

    /**
     * Reads nothing because writeToParcel writes nothing; the two bodies must stay empty together
     * or unparcelling goes out of step.
     */
    protected GoHomeDelegate(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<GoHomeDelegate> CREATOR = new Parcelable.Creator<GoHomeDelegate>() {
        @Override
        public GoHomeDelegate createFromParcel(Parcel in) {
            return new GoHomeDelegate(in);
        }

        @Override
        public GoHomeDelegate[] newArray(int size) {
            return new GoHomeDelegate[size];
        }
    };
}
