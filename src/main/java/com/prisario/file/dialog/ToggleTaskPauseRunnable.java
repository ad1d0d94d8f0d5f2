/*
 * A Runnable that calls DialogProgress.toggleTaskPause on the dialog captured at construction, so
 * the call can be posted for later.
 */
package com.prisario.file.dialog;

public final class ToggleTaskPauseRunnable implements Runnable {
    public final DialogProgress dialog;

    public ToggleTaskPauseRunnable(DialogProgress dialogProgress) {
        this.dialog = dialogProgress;
    }

    @Override
    public final void run() {
        DialogProgress.toggleTaskPause(this.dialog);
    }
}
