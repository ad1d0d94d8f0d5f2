/*
 * Posted 500 ms after a long press in ImageTimelineAdapter.ItemHolder;
 * run smooth-scrolls the RecyclerView holding the item to the position captured at that press.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageTimelineScrollTask implements Runnable {
    public final ImageTimelineAdapter.ItemHolder holder;
    public final int position;

    public ImageTimelineScrollTask(ImageTimelineAdapter.ItemHolder itemHolder, int position) {
        this.holder = itemHolder;
        this.position = position;
    }

    @Override
    public final void run() {
        ((RecyclerView) holder.itemView.getParent()).smoothScrollToPosition(position);
    }
}
