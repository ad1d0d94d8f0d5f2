/*
 * Runnable that stores an ImageGridAdapter.ItemHolder and a position at creation, and on run hands
 * both to the holder class's static scrollToPosition.
 */
package com.prisario.gallery.adapter;

public final class ImageGridScrollTask implements Runnable {
    public final ImageGridAdapter.ItemHolder holder;
    public final int position;

    public ImageGridScrollTask(ImageGridAdapter.ItemHolder itemHolder, int i) {
        this.holder = itemHolder;
        this.position = i;
    }

    @Override
    public final void run() {
        ImageGridAdapter.ItemHolder.scrollToPosition(this.holder, this.position);
    }
}
