package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's share step: nothing stands between a saved photo and the share screen, so the share
 * action runs at once. It carries no fields.
 */
public class GoShareDelegate implements IGoShareDelegate {

    public GoShareDelegate() {
    }

    protected GoShareDelegate(Parcel in) {
    }

    @Override
    public void goShare(Activity activity, Runnable shareAction) {
        if (!activity.isFinishing()) {
            shareAction.run();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<GoShareDelegate> CREATOR = new Parcelable.Creator<GoShareDelegate>() {
        @Override
        public GoShareDelegate createFromParcel(Parcel in) {
            return new GoShareDelegate(in);
        }

        @Override
        public GoShareDelegate[] newArray(int size) {
            return new GoShareDelegate[size];
        }
    };
}
