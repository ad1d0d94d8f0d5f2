/*
 * Receives the photos picked on the selection screen and opens one editor screen, chosen by the
 * selection params' mode: single-photo editor, collage, freestyle, stitch or multi-fit. Each
 * launch gets the selection activity, its own request code and a params object carrying the photos
 * and a new GoHomeDelegate. The class carries no state, so its Parcelable support writes nothing
 * and rebuilds a fresh instance.
 */
package com.prisario.camerapro.utils;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.GoHomeDelegate;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import java.util.List;

public class PhotoSelectImp implements IPhotoSelectCallback {

    @Override
    public void onPhotosSelected(PhotoSelectActivity activity, List selectPaths, PhotoSelectParams params) {
        // Mode values outside 0 to 4 match no branch, so nothing is opened.
        int selectType = params.getMode();
        // Only the collage and freestyle branches pass this path; the other modes set no save
        // path.
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures";

        // 0: editor, 1: collage, 2: freestyle, 3: stitch, 4: multi fit
        if (selectType == 0) {
            // The editor works on one photo: only the first element is used and cast to Photo, so
            // an empty list throws IndexOutOfBoundsException here.
            EditorParams mParams = new EditorParams();
            mParams.setPhotoPath(((Photo) selectPaths.get(0)).getData());
            mParams.setHomeDelegate(new GoHomeDelegate());
            // Request codes run 17 to 21, one per mode, so each launch can be told apart by its
            // code.
            EditorLauncher.openEditor(activity, 17, mParams);
        } else if (selectType == 1) {
            // The whole selection list is handed over as is, unlike the editor branch, which takes
            // a single path.
            EditorLauncher.openCollage(activity, 18, new CollageParams().setSavePath(savePath).setPhotos(selectPaths).setHomeDelegate(new GoHomeDelegate()));
        } else if (selectType == 2) {
            EditorLauncher.openFreestyle(activity, 19, new FreestyleParams().setSavePath(savePath).setPhotos(selectPaths).setHomeDelegate(new GoHomeDelegate()));
        } else if (selectType == 3) {
            EditorLauncher.openStitch(activity, 20, new StitchParams().setPhotos(selectPaths).setHomeDelegate(new GoHomeDelegate()));
        } else if (selectType == 4) {
            EditorLauncher.openMultiFit(activity, 21, new MultiFitParams().setPhotos(selectPaths).setHomeDelegate(new GoHomeDelegate()));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written because there are no fields; CREATOR matches this by reading nothing
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public PhotoSelectImp() {
    }

    protected PhotoSelectImp(Parcel in) {
    }

    /**
     * createFromParcel ignores the parcel contents and returns an empty instance, consistent with
     * writeToParcel writing nothing.
     */
    public static final Parcelable.Creator<PhotoSelectImp> CREATOR = new Parcelable.Creator<PhotoSelectImp>() {
        @Override
        public PhotoSelectImp createFromParcel(Parcel source) {
            return new PhotoSelectImp(source);
        }

        @Override
        public PhotoSelectImp[] newArray(int size) {
            return new PhotoSelectImp[size];
        }
    };

}
