/*
 * Callback given to the engine's preview restart, so the UI's control view is set up again once
 * the restart finishes.
 */
package com.prisario.camerapro.module.pro.video;

public final class InitControlViewTask implements Runnable {
    public final ProVideoMode owner;

    public InitControlViewTask(ProVideoMode owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ProVideoMode.initControlViewOnUi(owner);
    }
}
