/*
 * Shows and hides a loading indicator inside a given ConstraintLayout of an activity.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;

import androidx.constraintlayout.widget.ConstraintLayout;

public interface LoadingIndicator {
    void showLoading(Activity activity, ConstraintLayout layout);

    void hideLoading(Activity activity, ConstraintLayout layout);
}
