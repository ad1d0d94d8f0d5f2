/*
 * Click listener that forwards the captured activity and the clicked view to the static
 * SetWallpaperActivity.onCropClick when tapped.
 */
package com.prisario.gallery.activity;

import android.view.View;

public final class SetWallpaperApplyClickListener implements View.OnClickListener {
    public final SetWallpaperActivity activity;

    public SetWallpaperApplyClickListener(SetWallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SetWallpaperActivity.onCropClick(activity, view);
    }
}
