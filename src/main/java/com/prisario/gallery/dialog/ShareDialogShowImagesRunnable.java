/*
 * Runnable that calls ShareDialog.showImageList on the stored dialog when run, so the call can be
 * posted or deferred.
 */
package com.prisario.gallery.dialog;

public final class ShareDialogShowImagesRunnable implements Runnable {
    public final ShareDialog dialog;

    public ShareDialogShowImagesRunnable(ShareDialog shareDialog) {
        this.dialog = shareDialog;
    }

    @Override
    public final void run() {
        ShareDialog.showImageList(this.dialog);
    }
}
