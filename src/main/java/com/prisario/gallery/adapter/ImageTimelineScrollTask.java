/*
 * Runnable that stores an ImageTimelineAdapter.ItemHolder and a position at creation, and on run
 * hands both to the holder class's static scrollToPosition.
 */
package com.prisario.gallery.adapter;

public final class ImageTimelineScrollTask implements Runnable {
    public final ImageTimelineAdapter.ItemHolder holder;
    public final int position;

    public ImageTimelineScrollTask(ImageTimelineAdapter.ItemHolder itemHolder, int i) {
        this.holder = itemHolder;
        this.position = i;
    }

    @Override
    public final void run() {
        ImageTimelineAdapter.ItemHolder.scrollToPosition(this.holder, this.position);
    }
}
