/*
 * pauseAndCapture passes this callback to CameraEngine.switchCamera. When it runs, the video UI
 * rebuilds its control view.
 */
package com.prisario.camerapro.module.video;

public final class InitControlViewTask implements Runnable {
    public final VideoModule module;

    public InitControlViewTask(VideoModule videoModule) {
        this.module = videoModule;
    }

    @Override
    public final void run() {
        VideoModule.initControls(this.module);
    }
}
