/*
 * Runnable that stores a SearchAdapter.PhotoHolder and a position at creation, and on run hands
 * both to the holder class's static scrollToPosition.
 */
package com.prisario.gallery.adapter;

public final class SearchPhotoScrollTask implements Runnable {
    public final SearchAdapter.PhotoHolder holder;
    public final int position;

    public SearchPhotoScrollTask(SearchAdapter.PhotoHolder photoHolder, int i) {
        this.holder = photoHolder;
        this.position = i;
    }

    @Override
    public final void run() {
        SearchAdapter.PhotoHolder.scrollToPosition(this.holder, this.position);
    }
}
