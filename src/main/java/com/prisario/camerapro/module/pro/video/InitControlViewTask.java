/*
 * Callback given to the engine's preview restart, so the UI's control view is set up again once
 * the restart finishes.
 */
package com.prisario.camerapro.module.pro.video;

public final class InitControlViewTask implements Runnable {
    public final VideoModeController owner;

    public InitControlViewTask(VideoModeController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.ui.initControlView();
    }
}
