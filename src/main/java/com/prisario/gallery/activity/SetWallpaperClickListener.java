/*
 * Click listener that forwards the captured activity and the clicked view to the static
 * SetWallpaperActivity.onBackClick.
 */
package com.prisario.gallery.activity;

import android.view.View;

public final class SetWallpaperClickListener implements View.OnClickListener {
    public final SetWallpaperActivity activity;

    public SetWallpaperClickListener(SetWallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SetWallpaperActivity.onBackClick(activity, view);
    }
}
