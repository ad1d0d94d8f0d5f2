/*
 * Runnable that refreshes the exposure seek bar of the given TimeLapseUI when run.
 */
package com.prisario.camerapro.module.timelapse;

public final class RefreshUiTask implements Runnable {
    public final TimeLapseUI ui;

    public RefreshUiTask(TimeLapseUI ui) {
        this.ui = ui;
    }

    @Override
    public final void run() {
        TimeLapseUI.refreshExposureSeekBar(ui);
    }
}
