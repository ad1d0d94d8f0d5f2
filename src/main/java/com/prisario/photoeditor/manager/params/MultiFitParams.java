package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.util.List;

/**
 * What the multi-fit screen is opened with: the photos, where each fitted photo is saved and the
 * callbacks for saving, sharing and going home. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
public class MultiFitParams implements Parcelable {

    public static final String TAG = "MultiFitParams";
    private IGoHomeDelegate homeDelegate;
    private IGoShareDelegate shareDelegate;
    private String outputName;
    private IPhotoSaveListener saveListener;
    private List photos;

    public MultiFitParams() {
    }

    public IGoHomeDelegate getHomeDelegate() {
        return homeDelegate;
    }

    public IGoShareDelegate getShareDelegate() {
        return shareDelegate;
    }

    public String getOutputName() {
        return outputName;
    }

    public IPhotoSaveListener getSaveListener() {
        return saveListener;
    }

    public List getPhotos() {
        return photos;
    }

    public MultiFitParams setHomeDelegate(IGoHomeDelegate homeDelegate) {
        this.homeDelegate = homeDelegate;
        return this;
    }

    public MultiFitParams setShareDelegate(IGoShareDelegate shareDelegate) {
        this.shareDelegate = shareDelegate;
        return this;
    }

    public MultiFitParams setOutputName(String outputName) {
        this.outputName = outputName;
        return this;
    }

    public MultiFitParams setSaveListener(IPhotoSaveListener saveListener) {
        this.saveListener = saveListener;
        return this;
    }

    public MultiFitParams setPhotos(List photos) {
        this.photos = photos;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order here is photos, name, listener, share, home; the constructor reads in exactly this
        // order, so reordering one side breaks unparcelling.
        parcel.writeTypedList(this.photos);
        parcel.writeString(this.outputName);
        parcel.writeParcelable(this.saveListener, flags);
        parcel.writeParcelable(this.shareDelegate, flags);
        parcel.writeParcelable(this.homeDelegate, flags);
    }

    protected MultiFitParams(Parcel in) {
        // Elements are read back as Photo, so the list written must hold Photo items for the typed
        // list to round-trip.
        this.photos = in.createTypedArrayList(Photo.CREATOR);
        this.outputName = in.readString();
        // The delegates and listener are read as Parcelables, so any implementation passed to the
        // setters must itself be Parcelable.
        this.saveListener = in.readParcelable(IPhotoSaveListener.class.getClassLoader());
        this.shareDelegate = in.readParcelable(IGoShareDelegate.class.getClassLoader());
        this.homeDelegate = in.readParcelable(IGoHomeDelegate.class.getClassLoader());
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
