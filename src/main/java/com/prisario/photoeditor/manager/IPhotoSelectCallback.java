package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.util.List;

/**
 * Receives the photos picked in PhotoSelectActivity together with the params the picker was opened
 * with; Parcelable so it travels in the picker's Intent.
 */
public interface IPhotoSelectCallback extends Parcelable {

    void onPhotosSelected(PhotoSelectActivity activity, List photos, PhotoSelectParams params);
}
