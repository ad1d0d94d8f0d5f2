/*
 * Settings action listener that shows the top bar of the given ShortVideoUI once the action
 * reports it has finished.
 */
package com.prisario.camerapro.module.shortvideo;

import app.camera.SettingsListener;

public final class UiRefreshTask implements SettingsListener.ActionListener {
    public final ShortVideoUI ui;

    public UiRefreshTask(ShortVideoUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onFinished() {
        ShortVideoUI.showTopBar(ui);
    }
}
