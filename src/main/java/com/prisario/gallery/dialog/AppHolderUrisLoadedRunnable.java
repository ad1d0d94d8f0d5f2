/*
 * Runnable that delivers its list to ShareDialog.AppHolder.onUrisLoaded for the holder it was
 * built with.
 */
package com.prisario.gallery.dialog;

import java.util.ArrayList;

public final class AppHolderUrisLoadedRunnable implements Runnable {
    public final ShareDialog.AppHolder holder;
    /**
     * Raw ArrayList, kept by reference and passed on as given.
     */
    public final ArrayList list;

    public AppHolderUrisLoadedRunnable(ShareDialog.AppHolder appHolder, ArrayList arrayList) {
        this.holder = appHolder;
        this.list = arrayList;
    }

    @Override
    public final void run() {
        ShareDialog.AppHolder.onUrisLoaded(this.holder, this.list);
    }
}
