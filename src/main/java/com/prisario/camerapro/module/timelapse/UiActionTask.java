/*
 * Insets callback that shows the top bar of the given TimeLapseUI once the system bars are set up.
 */
package com.prisario.camerapro.module.timelapse;

import android.view.View;

import app.camera.SystemBarUtil;

import photo.hd.video.beauty.camera.R;

public final class UiActionTask implements SystemBarUtil.InsetsCallback {
    public final TimeLapseUI ui;

    public UiActionTask(TimeLapseUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onReady() {
        ui.mRootView.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
    }
}
