/*
 * Defers a share action: when run, it passes the stored holder and list to
 * ShareMoreAppDialog.AppHolder.shareWithUris, so the call can be posted or scheduled for later.
 */
package com.prisario.gallery.dialog;

import java.util.ArrayList;

public final class AppHolderTask implements Runnable {
    public final ShareMoreAppDialog.AppHolder appHolder;
    public final ArrayList appList;

    public AppHolderTask(
            ShareMoreAppDialog.AppHolder appHolder,
            ArrayList appList) {
        this.appHolder = appHolder;
        this.appList = appList;
    }

    @Override
    public final void run() {
        ShareMoreAppDialog.AppHolder.shareWithUris(this.appHolder, this.appList);
    }
}
