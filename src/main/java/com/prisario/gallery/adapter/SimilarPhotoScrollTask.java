/*
 * Posted 500 ms after a long press in PictureSimilarPhotoAdapter.ItemHolder;
 * run smooth-scrolls the RecyclerView holding the item to the position captured at that press.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;

public final class SimilarPhotoScrollTask implements Runnable {
    public final PictureSimilarPhotoAdapter.ItemHolder holder;
    public final int position;

    public SimilarPhotoScrollTask(PictureSimilarPhotoAdapter.ItemHolder itemHolder, int position) {
        this.holder = itemHolder;
        this.position = position;
    }

    @Override
    public final void run() {
        if (holder.itemView.getParent() instanceof RecyclerView) {
            ((RecyclerView) holder.itemView.getParent()).smoothScrollToPosition(position);
        }
    }
}
