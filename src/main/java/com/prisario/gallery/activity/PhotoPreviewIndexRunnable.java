/*
 * Captures a page-change listener and an index, and on run passes both to
 * PageChangeListener.refreshAdapterPosition; the index is fixed at construction, not read at run
 * time.
 */
package com.prisario.gallery.activity;

public final class PhotoPreviewIndexRunnable implements Runnable {
    public final PhotoPreviewActivity.PageChangeListener owner;
    public final int index;

    public PhotoPreviewIndexRunnable(PhotoPreviewActivity.PageChangeListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        PhotoPreviewActivity.PageChangeListener.refreshAdapterPosition(owner, index);
    }
}
