/*
 * PausePreviewTask passes this callback to CameraManager.reopenCamera. When it runs, the video UI
 * rebuilds its control view.
 */
package com.prisario.camerapro.module.video;

public final class InitControlViewTask implements Runnable {
    public final VideoMode module;

    public InitControlViewTask(VideoMode module) {
        this.module = module;
    }

    @Override
    public final void run() {
        this.module.videoUI.initControlView();
    }
}
