/*
 * Runnable that stores a SearchAdapter.AlbumHolder and a position at creation, and on run hands
 * both to the holder class's static scrollToPosition.
 */
package com.prisario.gallery.adapter;

public final class SearchAlbumScrollTask implements Runnable {
    public final SearchAdapter.AlbumHolder holder;
    public final int position;

    public SearchAlbumScrollTask(SearchAdapter.AlbumHolder albumHolder, int i) {
        this.holder = albumHolder;
        this.position = i;
    }

    @Override
    public final void run() {
        SearchAdapter.AlbumHolder.scrollToPosition(this.holder, this.position);
    }
}
