/*
 * Runnable that passes its stored integer to VideoUI.positionAeAfLockText, delaying that
 * positioning until the task runs.
 */
package com.prisario.camerapro.module.video;

public final class VideoUiValueTask implements Runnable {
    public final VideoUI ui;
    public final int value;

    public VideoUiValueTask(VideoUI ui, int value) {
        this.ui = ui;
        this.value = value;
    }

    @Override
    public final void run() {
        VideoUI.positionAeAfLockText(this.ui, this.value);
    }
}
