/*
 * Captures a page-change listener and an index, and on run passes both to
 * PageChangeListener.refreshAdapterPosition; the index is fixed at construction, not read at run
 * time.
 */
package com.prisario.gallery.activity;

public final class PhotoPreviewIndexRunnable implements Runnable {
    public final PageChangeListener owner;
    public final int index;

    public PhotoPreviewIndexRunnable(PageChangeListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        PageChangeListener.refreshAdapterPosition(owner, index);
    }
}
