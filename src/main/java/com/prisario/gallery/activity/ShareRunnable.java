/*
 * Runnable that hands a captured ShareActivity.LoadResult, together with the activity, to
 * ShareActivity.dispatchDataLoadFinish; the result object is fixed when the runnable is built.
 */
package com.prisario.gallery.activity;

public final class ShareRunnable implements Runnable {
    public final ShareActivity activity;
    public final ShareActivity.LoadResult target;

    public ShareRunnable(ShareActivity activity, ShareActivity.LoadResult target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void run() {
        ShareActivity.dispatchDataLoadFinish(activity, target);
    }
}
