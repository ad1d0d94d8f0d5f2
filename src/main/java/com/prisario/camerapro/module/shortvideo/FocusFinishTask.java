/*
 * Runs on the UI thread after an autofocus result, so the focus-finished notice reaches the UI
 * there.
 */
package com.prisario.camerapro.module.shortvideo;

public final class FocusFinishTask implements Runnable {
    public final FaceFocusListener owner;

    public FocusFinishTask(FaceFocusListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        FaceFocusListener.notifyFocusDone(owner);
    }
}
