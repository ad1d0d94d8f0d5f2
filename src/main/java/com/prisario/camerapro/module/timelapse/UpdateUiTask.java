/*
 * Runnable that hides the time-lapse prompt on the given TimeLapseUI.
 */
package com.prisario.camerapro.module.timelapse;

public final class UpdateUiTask implements Runnable {
    public final TimeLapseUI ui;

    public UpdateUiTask(TimeLapseUI ui) {
        this.ui = ui;
    }

    @Override
    public final void run() {
        TimeLapseUI.hideTimeLapsePrompt(ui);
    }
}
