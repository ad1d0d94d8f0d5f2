/*
 * Runnable that calls ShareDialog.scrollToSelected for the dialog it holds, so the scroll can be
 * posted to run later.
 */
package com.prisario.gallery.dialog;

public final class ShareDialogScrollRunnable implements Runnable {
    public final ShareDialog dialog;

    public ShareDialogScrollRunnable(ShareDialog shareDialog) {
        this.dialog = shareDialog;
    }

    @Override
    public final void run() {
        ShareDialog.scrollToSelected(this.dialog);
    }
}
