/*
 * Runnable that turns the exposure seek bar of its VideoUI back to its normal colour.
 */
package com.prisario.camerapro.module.video;

import com.prisario.camerapro.views.ExposureSeekBar;

import photo.hd.video.beauty.camera.R;

public final class UpdateVideoUiTask implements Runnable {
    public final VideoUI ui;

    public UpdateVideoUiTask(VideoUI videoUI) {
        this.ui = videoUI;
    }

    @Override
    public final void run() {
        ExposureSeekBar seekBar = ui.mRootView.findViewById(R.id.exposure_seek_bar);
        seekBar.updateTheme(false);
        seekBar.invalidate();
    }
}
