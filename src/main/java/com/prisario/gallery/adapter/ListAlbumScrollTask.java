/*
 * Posted 500 ms after a long press in AlbumListAdapter.AlbumHolder;
 * run smooth-scrolls the RecyclerView holding the item to the position captured at that press.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;

public final class ListAlbumScrollTask implements Runnable {
    public final AlbumListAdapter.AlbumHolder holder;
    public final int position;

    public ListAlbumScrollTask(AlbumListAdapter.AlbumHolder albumHolder, int position) {
        this.holder = albumHolder;
        this.position = position;
    }

    @Override
    public final void run() {
        ((RecyclerView) holder.itemView.getParent()).smoothScrollToPosition(position);
    }
}
