/*
 * Runnable that, when run, calls PhotoPreviewActivity.showPermissionDialogIfUnreadable for the
 * activity captured at construction.
 */
package com.prisario.gallery.activity;

public final class PhotoPreviewRunnable implements Runnable {
    public final PhotoPreviewActivity activity;

    public PhotoPreviewRunnable(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PhotoPreviewActivity.showPermissionDialogIfUnreadable(activity);
    }
}
