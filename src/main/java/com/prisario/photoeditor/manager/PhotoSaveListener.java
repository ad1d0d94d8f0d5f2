/*
 * Converts the saved items to path strings and asks the media scanner to scan them, using the
 * application context rather than a screen. It has no fields, so its Parcel form is empty in both
 * directions.
 */
package com.prisario.photoeditor.manager;

import android.media.MediaScannerConnection;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirezo.library.AppContextHolder;

import java.util.List;

/**
 * The app's save listener: hands the saved files to the media scanner so the gallery and other
 * apps see them. It carries no fields.
 */
public class PhotoSaveListener implements IPhotoSaveListener {

    public PhotoSaveListener() {
    }

    protected PhotoSaveListener(Parcel in) {
    }

    @Override
    public void onSaved(List output) {
        // A null or empty list returns early, so the scanner is never started with an empty path
        // array.
        if (output == null || output.isEmpty()) {
            return;
        }
        String[] paths = new String[output.size()];
        for (int i = 0; i < paths.length; i++) {
            // String.valueOf accepts any element type, so both String paths and other objects
            // whose text form is a path work; a null element becomes the text "null".
            paths[i] = String.valueOf(output.get(i));
        }
        // Null MIME types and a null callback leave the scanner to infer types and report nothing
        // back.
        MediaScannerConnection.scanFile(AppContextHolder.getInstance().getApplication(), paths, null, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<PhotoSaveListener> CREATOR = new Parcelable.Creator<PhotoSaveListener>() {
        @Override
        public PhotoSaveListener createFromParcel(Parcel in) {
            return new PhotoSaveListener(in);
        }

        @Override
        public PhotoSaveListener[] newArray(int size) {
            return new PhotoSaveListener[size];
        }
    };
}
