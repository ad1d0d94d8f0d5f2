/*
 * Runnable that calls ShareActivity.scrollToSelected for the captured activity, so the scroll can
 * be posted and run later.
 */
package com.prisario.gallery.activity;

public final class ShareRefreshRunnable implements Runnable {
    public final ShareActivity activity;

    public ShareRefreshRunnable(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ShareActivity.scrollToSelected(activity);
    }
}
