/*
 * Click listener that passes each clicked view straight to the onStartClick instance method of the
 * captured PhotoPreviewActivity.
 */
package com.prisario.gallery.activity;

import android.view.View;

public final class PhotoPreviewStartClickListener implements View.OnClickListener {
    public final PhotoPreviewActivity activity;

    public PhotoPreviewStartClickListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onStartClick(view);
    }
}
