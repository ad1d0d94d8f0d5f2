/*
 * Runnable that stores a TrashAdapter.ItemHolder and a position at creation, and on run hands both
 * to the holder class's static scrollTo.
 */
package com.prisario.gallery.adapter;

public final class TrashScrollTask implements Runnable {
    public final TrashAdapter.ItemHolder holder;
    public final int position;

    public TrashScrollTask(TrashAdapter.ItemHolder itemHolder, int i) {
        this.holder = itemHolder;
        this.position = i;
    }

    @Override
    public final void run() {
        TrashAdapter.ItemHolder.scrollTo(this.holder, this.position);
    }
}
