/*
 * Runnable that runs ShareDialog.loadShareApps for the stored dialog, so the load can be scheduled
 * as a task.
 */
package com.prisario.gallery.dialog;

public final class ShareDialogLoadAppsRunnable implements Runnable {
    public final ShareDialog dialog;

    public ShareDialogLoadAppsRunnable(ShareDialog shareDialog) {
        this.dialog = shareDialog;
    }

    @Override
    public final void run() {
        ShareDialog.loadShareApps(this.dialog);
    }
}
