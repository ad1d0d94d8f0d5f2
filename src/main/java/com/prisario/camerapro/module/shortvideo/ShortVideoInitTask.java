/*
 * Runnable that, when run, refreshes the exposure seek bar of the given ShortVideoUI through its
 * static helper.
 */
package com.prisario.camerapro.module.shortvideo;

public final class ShortVideoInitTask implements Runnable {
    public final ShortVideoUI ui;

    public ShortVideoInitTask(ShortVideoUI ui) {
        this.ui = ui;
    }

    @Override
    public final void run() {
        ShortVideoUI.refreshExposureSeekBar(ui);
    }
}
