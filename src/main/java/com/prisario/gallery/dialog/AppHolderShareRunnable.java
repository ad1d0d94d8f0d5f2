/*
 * Runnable that passes its AppHolder and list to ShareDialog.AppHolder.prepareAndShare when run.
 */
package com.prisario.gallery.dialog;

import java.util.List;

public final class AppHolderShareRunnable implements Runnable {
    public final ShareDialog.AppHolder holder;
    /**
     * Kept by reference and handed over unchanged.
     */
    public final List list;

    public AppHolderShareRunnable(ShareDialog.AppHolder appHolder, List list) {
        this.holder = appHolder;
        this.list = list;
    }

    @Override
    public final void run() {
        ShareDialog.AppHolder.prepareAndShare(this.holder, this.list);
    }
}
