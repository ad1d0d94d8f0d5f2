/*
 * Runnable that stores an AlbumGridAdapter.AlbumHolder and a position at creation, and on run
 * hands both to the holder class's static scrollToPosition.
 */
package com.prisario.gallery.adapter;

public final class GridAlbumScrollTask implements Runnable {
    public final AlbumGridAdapter.AlbumHolder holder;
    public final int position;

    public GridAlbumScrollTask(AlbumGridAdapter.AlbumHolder albumHolder, int i) {
        this.holder = albumHolder;
        this.position = i;
    }

    @Override
    public final void run() {
        AlbumGridAdapter.AlbumHolder.scrollToPosition(this.holder, this.position);
    }
}
