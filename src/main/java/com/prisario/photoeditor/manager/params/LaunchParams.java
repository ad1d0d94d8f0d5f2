/*
 * Shared base of the launch params. It holds the save listener, share delegate and home delegate,
 * and exposes setters that return the subclass type through the self-typed parameter, so calls
 * chain. Subclasses get package-private helpers to write and read the three callbacks as one
 * block, and they call writeDelegates and readDelegates at matching points in their own Parcel
 * code.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

/**
 * The callbacks every editor screen is opened with: saving, sharing and going home. Setters return
 * the subclass so calls chain; subclasses write and read these three in this order.
 */
public abstract class LaunchParams<T extends LaunchParams<T>> implements Parcelable {

    private IPhotoSaveListener saveListener;
    private IGoShareDelegate shareDelegate;
    private IGoHomeDelegate homeDelegate;

    /**
     * Package-private, so only params classes in this package can extend it.
     */
    LaunchParams() {
    }

    /**
     * The unchecked cast holds only while each subclass names itself as T, as CollageParams does
     * with PhotoListParams<CollageParams>.
     */
    @SuppressWarnings("unchecked")
    final T self() {
        return (T) this;
    }

    public IPhotoSaveListener getSaveListener() {
        return saveListener;
    }

    public T setSaveListener(IPhotoSaveListener saveListener) {
        this.saveListener = saveListener;
        return self();
    }

    public IGoShareDelegate getShareDelegate() {
        return shareDelegate;
    }

    public T setShareDelegate(IGoShareDelegate shareDelegate) {
        this.shareDelegate = shareDelegate;
        return self();
    }

    public IGoHomeDelegate getHomeDelegate() {
        return homeDelegate;
    }

    public T setHomeDelegate(IGoHomeDelegate homeDelegate) {
        this.homeDelegate = homeDelegate;
        return self();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unset callbacks are written as nulls too, so they read back as null.
     */
    void writeDelegates(Parcel parcel, int flags) {
        parcel.writeParcelable(this.saveListener, flags);
        parcel.writeParcelable(this.shareDelegate, flags);
        parcel.writeParcelable(this.homeDelegate, flags);
    }

    void readDelegates(Parcel in) {
        this.saveListener = in.readParcelable(IPhotoSaveListener.class.getClassLoader());
        this.shareDelegate = in.readParcelable(IGoShareDelegate.class.getClassLoader());
        this.homeDelegate = in.readParcelable(IGoHomeDelegate.class.getClassLoader());
    }
}
