/*
 * Runnable that passes its stored int value to ProVideoUI.updateAeAfLockTextPosition for the given
 * UI.
 */
package com.prisario.camerapro.module.pro.video;

public final class ShowUiTask implements Runnable {
    public final ProVideoUI ui;

    public final int value;

    public ShowUiTask(ProVideoUI ui, int value) {
        this.ui = ui;
        this.value = value;
    }

    @Override
    public final void run() {
        ProVideoUI.updateAeAfLockTextPosition(ui, value);
    }
}
