/*
 * Runnable that, when run, hands its stored int to TimeLapseUI.positionTopTip for the given UI.
 */
package com.prisario.camerapro.module.timelapse;

public final class UpdateUiIntTask implements Runnable {
    public final TimeLapseUI ui;
    public final int value;

    public UpdateUiIntTask(TimeLapseUI ui, int value) {
        this.ui = ui;
        this.value = value;
    }

    @Override
    public final void run() {
        TimeLapseUI.positionTopTip(ui, value);
    }
}
