/*
 * Runnable that turns the exposure seek bar of the given TimeLapseUI back to its normal colour.
 */
package com.prisario.camerapro.module.timelapse;

public final class RefreshUiTask implements Runnable {
    public final TimeLapseUI ui;

    public RefreshUiTask(TimeLapseUI ui) {
        this.ui = ui;
    }

    @Override
    public final void run() {
        ui.mExposureSeekBar.updateTheme(false);
        ui.mExposureSeekBar.invalidate();
    }
}
