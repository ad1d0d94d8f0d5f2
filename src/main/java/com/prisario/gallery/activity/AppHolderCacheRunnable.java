/*
 * Runnable that passes a captured AppHolder and ArrayList to ShareActivity.AppHolder.finishUriLoad
 * when run; the list reference is stored as given.
 */
package com.prisario.gallery.activity;

import java.util.ArrayList;

public final class AppHolderCacheRunnable implements Runnable {
    public final ShareActivity.AppHolder holder;
    public final ArrayList list;

    public AppHolderCacheRunnable(ShareActivity.AppHolder holder, ArrayList list) {
        this.holder = holder;
        this.list = list;
    }

    @Override
    public final void run() {
        ShareActivity.AppHolder.finishUriLoad(holder, list);
    }
}
