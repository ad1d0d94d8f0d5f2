/*
 * Runnable that calls ShareDialog.AppHolder.enableBack for its stored holder when run, so the call
 * can be scheduled.
 */
package com.prisario.gallery.dialog;

public final class AppHolderEnableBackRunnable implements Runnable {
    public final ShareDialog.AppHolder holder;

    public AppHolderEnableBackRunnable(ShareDialog.AppHolder appHolder) {
        this.holder = appHolder;
    }

    @Override
    public final void run() {
        ShareDialog.AppHolder.enableBack(this.holder);
    }
}
