/*
 * Click listener tied to one ImageView; on click it passes the activity, that stored ImageView and
 * the clicked view to MoveToAlbumActivity.toggleSearch, so the two views are separate arguments.
 */
package com.prisario.gallery.activity;

import android.view.View;
import android.widget.ImageView;

public final class MoveToAlbumImageClickListener implements View.OnClickListener {
    public final MoveToAlbumActivity activity;
    public final ImageView imageView;

    public MoveToAlbumImageClickListener(MoveToAlbumActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        MoveToAlbumActivity.toggleSearch(activity, imageView, view);
    }
}
