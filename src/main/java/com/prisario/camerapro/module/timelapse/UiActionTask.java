/*
 * ActionListener that, when its action fires, asks the stored TimeLapseUI to show its top bar.
 */
package com.prisario.camerapro.module.timelapse;

import camera.SettingsListener;

public final class UiActionTask implements SettingsListener.ActionListener {
    public final TimeLapseUI ui;

    public UiActionTask(TimeLapseUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onAction() {
        TimeLapseUI.showTopBar(ui);
    }
}
