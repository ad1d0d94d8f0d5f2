/*
 * A Runnable that calls DialogProgress.cancelTask on the dialog captured at construction, so the
 * call can be posted for later.
 */
package com.prisario.file.dialog;

public final class CancelTaskRunnable implements Runnable {
    public final DialogProgress dialog;

    public CancelTaskRunnable(DialogProgress dialogProgress) {
        this.dialog = dialogProgress;
    }

    @Override
    public final void run() {
        DialogProgress.cancelTask(this.dialog);
    }
}
