/*
 * Click listener that forwards the captured ShareActivity and the clicked view to the static
 * ShareActivity.onBackClicked.
 */
package com.prisario.gallery.activity;

import android.view.View;

public final class ShareClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ShareActivity.onBackClicked(activity, view);
    }
}
