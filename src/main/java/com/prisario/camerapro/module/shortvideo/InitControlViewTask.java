/*
 * Passed to CameraManager.reopenCamera; when it runs, it rebuilds the module's control view.
 */
package com.prisario.camerapro.module.shortvideo;

public final class InitControlViewTask implements Runnable {
    public final ShortVideoController owner;

    public InitControlViewTask(ShortVideoController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.ui.initControlView();
    }
}
