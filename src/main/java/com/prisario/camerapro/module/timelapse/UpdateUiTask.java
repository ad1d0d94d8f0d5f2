/*
 * Runnable that hides the time-lapse prompt on the given TimeLapseUI.
 */
package com.prisario.camerapro.module.timelapse;

import android.view.View;

import photo.hd.video.beauty.camera.R;

public final class UpdateUiTask implements Runnable {
    public final TimeLapseUI ui;

    public UpdateUiTask(TimeLapseUI ui) {
        this.ui = ui;
    }

    @Override
    public final void run() {
        ui.mRootView.findViewById(R.id.time_lapse_prompt).setVisibility(View.INVISIBLE);
    }
}
