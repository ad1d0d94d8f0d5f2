package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Handed to the crop screen by a caller that saves the result itself instead of the built-in save.
 */
public interface ISaveDelegate extends Parcelable {

    void save(Activity activity, BitmapProvider bitmapProvider);
}
