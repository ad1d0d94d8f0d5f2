/*
 * Runnable that, when run, turns the exposure seek bar of the given ShortVideoUI back to its
 * normal colour.
 */
package com.prisario.camerapro.module.shortvideo;

public final class ShortVideoInitTask implements Runnable {
    public final ShortVideoUI ui;

    public ShortVideoInitTask(ShortVideoUI ui) {
        this.ui = ui;
    }

    @Override
    public final void run() {
        ui.mExposureSeekBar.updateTheme(false);
        ui.mExposureSeekBar.invalidate();
    }
}
