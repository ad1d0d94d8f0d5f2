/*
 * Posted 500 ms after a long press in ImageGridAdapter.ItemHolder;
 * run smooth-scrolls the RecyclerView holding the item to the position captured at that press.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageGridScrollTask implements Runnable {
    public final ImageGridAdapter.ItemHolder holder;
    public final int position;

    public ImageGridScrollTask(ImageGridAdapter.ItemHolder itemHolder, int position) {
        this.holder = itemHolder;
        this.position = position;
    }

    @Override
    public final void run() {
        ((RecyclerView) holder.itemView.getParent()).smoothScrollToPosition(position);
    }
}
