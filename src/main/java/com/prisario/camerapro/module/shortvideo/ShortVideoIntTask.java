/*
 * Runnable carrying one int for ShortVideoUI.alignFocusLockText, so the focus-lock text is aligned
 * only when the task runs.
 */
package com.prisario.camerapro.module.shortvideo;

public final class ShortVideoIntTask implements Runnable {
    public final ShortVideoUI ui;
    public final int value;

    public ShortVideoIntTask(ShortVideoUI ui, int value) {
        this.ui = ui;
        this.value = value;
    }

    @Override
    public final void run() {
        ShortVideoUI.alignFocusLockText(ui, value);
    }
}
