/*
 * Callback contract invoked when photo selection ends, declared Parcelable so implementations can
 * be written into a Parcel.
 */
package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

public interface IPhotoSelectListener extends Parcelable {

    void onPhotoSelected(PhotoSelectActivity activity, boolean isSuccess, int type, List<Photo> photos);
}
