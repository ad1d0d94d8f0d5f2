/*
 * Runnable that stores an AlbumListAdapter.AlbumHolder and a position at creation, and on run
 * hands both to the holder class's static scrollRecyclerTo.
 */
package com.prisario.gallery.adapter;

public final class ListAlbumScrollTask implements Runnable {
    public final AlbumListAdapter.AlbumHolder holder;
    public final int position;

    public ListAlbumScrollTask(AlbumListAdapter.AlbumHolder albumHolder, int i) {
        this.holder = albumHolder;
        this.position = i;
    }

    @Override
    public final void run() {
        AlbumListAdapter.AlbumHolder.scrollRecyclerTo(this.holder, this.position);
    }
}
