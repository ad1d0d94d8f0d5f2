/*
 * Holds an activity and a list until run, then forwards both to
 * MoveToAlbumActivity.onAlbumsLoaded; the list reference is stored as given.
 */
package com.prisario.gallery.activity;

import java.util.List;

public final class MoveToAlbumRunnable implements Runnable {
    public final MoveToAlbumActivity activity;
    public final List list;

    public MoveToAlbumRunnable(MoveToAlbumActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        MoveToAlbumActivity.onAlbumsLoaded(activity, list);
    }
}
