package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import java.util.List;

/**
 * Told about the files an editor screen has saved; Parcelable so it travels in the screen's params.
 */
public interface IPhotoSaveListener extends Parcelable {

    void onSaved(List output);
}
