/*
 * Posted to the UI thread when focusing finishes, so that the UI's focus-finish notice runs
 * there.
 */
package com.prisario.camerapro.module.pro.video;

public final class NotifyFocusFinishTask implements Runnable {
    public final CameraEventListener owner;

    public NotifyFocusFinishTask(CameraEventListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        CameraEventListener.notifyFocusFinish(owner);
    }
}
