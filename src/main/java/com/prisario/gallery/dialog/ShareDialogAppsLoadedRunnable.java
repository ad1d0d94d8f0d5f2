/*
 * Runnable that carries a ShareDialog and a list and hands both to ShareDialog.onShareAppsLoaded
 * when run.
 */
package com.prisario.gallery.dialog;

import java.util.List;

public final class ShareDialogAppsLoadedRunnable implements Runnable {
    public final ShareDialog dialog;
    /**
     * Raw List given at construction and passed on unchanged.
     */
    public final List list;

    public ShareDialogAppsLoadedRunnable(ShareDialog shareDialog, List list) {
        this.dialog = shareDialog;
        this.list = list;
    }

    @Override
    public final void run() {
        ShareDialog.onShareAppsLoaded(this.dialog, this.list);
    }
}
