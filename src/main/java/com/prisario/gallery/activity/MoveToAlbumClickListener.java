/*
 * Click listener that forwards the captured activity and the clicked view to the static
 * MoveToAlbumActivity.closeActivity.
 */
package com.prisario.gallery.activity;

import android.view.View;

public final class MoveToAlbumClickListener implements View.OnClickListener {
    public final MoveToAlbumActivity activity;

    public MoveToAlbumClickListener(MoveToAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MoveToAlbumActivity.closeActivity(activity, view);
    }
}
