/*
 * Captures an activity and a list so that, when run, both are passed to
 * ExcludeAlbumActivity.notifyLoadEnded; nothing happens before run.
 */
package com.prisario.gallery.activity;

import java.util.List;

public final class ExcludeAlbumRunnable implements Runnable {
    public final ExcludeAlbumActivity activity;
    public final List list;

    public ExcludeAlbumRunnable(ExcludeAlbumActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        ExcludeAlbumActivity.notifyLoadEnded(activity, list);
    }
}
