/*
 * Runnable that, when run, hands its captured AppHolder and List to
 * ShareActivity.AppHolder.prepareUris on whichever thread executes it.
 */
package com.prisario.gallery.activity;

import java.util.List;

public final class AppHolderListRunnable implements Runnable {
    public final ShareActivity.AppHolder holder;
    public final List list;

    public AppHolderListRunnable(ShareActivity.AppHolder holder, List list) {
        this.holder = holder;
        this.list = list;
    }

    @Override
    public final void run() {
        ShareActivity.AppHolder.prepareUris(holder, list);
    }
}
