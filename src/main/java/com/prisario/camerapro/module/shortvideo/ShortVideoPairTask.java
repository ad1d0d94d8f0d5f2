/*
 * Runnable holding the chosen and the current filter, so the filter icon update can be queued and
 * run later on the UI thread: the plain icon when both are the same filter, the selected one otherwise.
 */
package com.prisario.camerapro.module.shortvideo;

import android.widget.ImageView;

import filter.ImageFilter;

import photo.hd.video.beauty.camera.R;

public final class ShortVideoPairTask implements Runnable {
    public final ShortVideoUI ui;
    public final ImageFilter first;
    public final ImageFilter second;

    public ShortVideoPairTask(ShortVideoUI ui, ImageFilter first, ImageFilter second) {
        this.ui = ui;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        ImageView filterBtn = ui.mRootView.findViewById(R.id.top_bar_filter);
        if (null != filterBtn) {
            filterBtn.setImageResource(first == second ? R.drawable.vector_filter : R.drawable.vector_filter_selected);
        }
    }
}
