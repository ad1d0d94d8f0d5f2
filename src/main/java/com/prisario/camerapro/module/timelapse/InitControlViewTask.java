/*
 * Runnable passed to CameraManager.reopenCamera; when run, it asks the module's UI to rebuild its
 * control view.
 */
package com.prisario.camerapro.module.timelapse;

public final class InitControlViewTask implements Runnable {
    public final TimeLapseModule timeLapse;

    public InitControlViewTask(TimeLapseModule timeLapse) {
        this.timeLapse = timeLapse;
    }

    @Override
    public final void run() {
        timeLapse.ui.initControlView();
    }
}
