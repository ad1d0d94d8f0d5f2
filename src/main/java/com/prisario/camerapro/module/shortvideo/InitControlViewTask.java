/*
 * Passed to CameraEngine.restartCamera; when it runs, it rebuilds the module's control view
 * through ShortVideoModule.initControls.
 */
package com.prisario.camerapro.module.shortvideo;

public final class InitControlViewTask implements Runnable {
    public final ShortVideoModule owner;

    public InitControlViewTask(ShortVideoModule owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ShortVideoModule.initControls(owner);
    }
}
