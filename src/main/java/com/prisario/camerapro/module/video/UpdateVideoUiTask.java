/*
 * Runnable that calls VideoUI.refreshExposureTheme for its UI instance whenever it is run.
 */
package com.prisario.camerapro.module.video;

public final class UpdateVideoUiTask implements Runnable {
    public final VideoUI ui;

    public UpdateVideoUiTask(VideoUI videoUI) {
        this.ui = videoUI;
    }

    @Override
    public final void run() {
        VideoUI.refreshExposureTheme(this.ui);
    }
}
