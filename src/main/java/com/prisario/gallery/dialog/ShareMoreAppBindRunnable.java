/*
 * Runnable that holds a ShareMoreAppDialog and its AppListAdapter, and calls
 * ShareMoreAppDialog.bindAppList with both when run.
 */
package com.prisario.gallery.dialog;

public final class ShareMoreAppBindRunnable implements Runnable {
    public final ShareMoreAppDialog dialog;
    /**
     * Adapter to bind. Both fields are fixed at construction.
     */
    public final ShareMoreAppDialog.AppListAdapter adapter;

    public ShareMoreAppBindRunnable(ShareMoreAppDialog shareMoreAppDialog, ShareMoreAppDialog.AppListAdapter appListAdapter) {
        this.dialog = shareMoreAppDialog;
        this.adapter = appListAdapter;
    }

    @Override
    public final void run() {
        ShareMoreAppDialog.bindAppList(this.dialog, this.adapter);
    }
}
