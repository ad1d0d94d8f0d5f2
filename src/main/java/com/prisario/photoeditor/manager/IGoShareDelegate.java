package com.prisario.photoeditor.manager;

import android.app.Activity;

import android.os.Parcelable;

/**
 * Handed to an editor screen so the app can step in before its share screen opens; goShare must
 * run shareAction when it is done.
 */
public interface IGoShareDelegate extends Parcelable {

    void goShare(Activity activity, Runnable shareAction);
}
