package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.util.List;

/**
 * What the freestyle screen is opened with: the photos, where the result is saved and the
 * callbacks for saving, sharing and going home. writeToParcel and the Parcel constructor keep the
 * same field order.
 */
public class FreestyleParams implements Parcelable {

    public static final String EXTRA_PARAMS = "key_freestyle_params";
    private List photos;
    private String savePath;
    private IPhotoSaveListener saveListener;
    private IGoShareDelegate shareDelegate;
    private IGoHomeDelegate homeDelegate;

    public FreestyleParams() {
    }

    public List getPhotos() {
        return photos;
    }

    public FreestyleParams setPhotos(List photos) {
        this.photos = photos;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public FreestyleParams setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public IPhotoSaveListener getSaveListener() {
        return saveListener;
    }

    public FreestyleParams setSaveListener(IPhotoSaveListener saveListener) {
        this.saveListener = saveListener;
        return this;
    }

    public IGoShareDelegate getShareDelegate() {
        return shareDelegate;
    }

    public FreestyleParams setShareDelegate(IGoShareDelegate shareDelegate) {
        this.shareDelegate = shareDelegate;
        return this;
    }

    public IGoHomeDelegate getHomeDelegate() {
        return homeDelegate;
    }

    public FreestyleParams setHomeDelegate(IGoHomeDelegate homeDelegate) {
        this.homeDelegate = homeDelegate;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(this.photos);
        parcel.writeString(this.savePath);
        parcel.writeParcelable(this.saveListener, flags);
        parcel.writeParcelable(this.shareDelegate, flags);
        parcel.writeParcelable(this.homeDelegate, flags);
    }

    protected FreestyleParams(Parcel in) {
        this.photos = in.createTypedArrayList(Photo.CREATOR);
        this.savePath = in.readString();
        this.saveListener = in.readParcelable(IPhotoSaveListener.class.getClassLoader());
        this.shareDelegate = in.readParcelable(IGoShareDelegate.class.getClassLoader());
        this.homeDelegate = in.readParcelable(IGoHomeDelegate.class.getClassLoader());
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
