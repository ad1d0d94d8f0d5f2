/*
 * Insets callback that shows the top bar of the given ShortVideoUI once the system bars are set up.
 */
package com.prisario.camerapro.module.shortvideo;

import android.view.View;

import app.camera.SystemBarUtil;

import photo.hd.video.beauty.camera.R;

public final class UiRefreshTask implements SystemBarUtil.InsetsCallback {
    public final ShortVideoUI ui;

    public UiRefreshTask(ShortVideoUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onReady() {
        ui.mRootView.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
    }
}
