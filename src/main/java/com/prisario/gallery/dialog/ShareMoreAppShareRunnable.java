/*
 * Runnable that hands its holder and list to ShareMoreAppDialog.AppHolder.prepareUrisAndShare when
 * run.
 */
package com.prisario.gallery.dialog;

import java.util.List;

public final class ShareMoreAppShareRunnable implements Runnable {
    public final ShareMoreAppDialog.AppHolder holder;
    /**
     * Kept by reference and passed on unchanged.
     */
    public final List list;

    public ShareMoreAppShareRunnable(ShareMoreAppDialog.AppHolder appHolder, List list) {
        this.holder = appHolder;
        this.list = list;
    }

    @Override
    public final void run() {
        ShareMoreAppDialog.AppHolder.prepareUrisAndShare(this.holder, this.list);
    }
}
