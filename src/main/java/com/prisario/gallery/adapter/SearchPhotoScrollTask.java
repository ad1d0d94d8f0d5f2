/*
 * Posted 500 ms after a long press in SearchAdapter.PhotoHolder;
 * run smooth-scrolls the RecyclerView holding the item to the position captured at that press.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;

public final class SearchPhotoScrollTask implements Runnable {
    public final SearchAdapter.PhotoHolder holder;
    public final int position;

    public SearchPhotoScrollTask(SearchAdapter.PhotoHolder photoHolder, int position) {
        this.holder = photoHolder;
        this.position = position;
    }

    @Override
    public final void run() {
        ((RecyclerView) holder.itemView.getParent()).smoothScrollToPosition(position);
    }
}
