/*
 * Runnable that stores a PictureSimilarPhotoAdapter.ItemHolder and a position at creation, and on
 * run hands both to the holder class's static scrollToPosition method.
 */
package com.prisario.gallery.adapter;

public final class SimilarPhotoScrollTask implements Runnable {
    public final PictureSimilarPhotoAdapter.ItemHolder holder;
    public final int position;

    public SimilarPhotoScrollTask(PictureSimilarPhotoAdapter.ItemHolder itemHolder, int i) {
        this.holder = itemHolder;
        this.position = i;
    }

    @Override
    public final void run() {
        PictureSimilarPhotoAdapter.ItemHolder.scrollToPosition(this.holder, this.position);
    }
}
