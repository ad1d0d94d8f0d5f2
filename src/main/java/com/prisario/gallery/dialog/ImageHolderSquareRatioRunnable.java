/*
 * Runnable that calls ShareDialog.ImageHolder.updateSquareRatio for the stored holder, so the
 * update can be posted to run later.
 */
package com.prisario.gallery.dialog;

public final class ImageHolderSquareRatioRunnable implements Runnable {
    public final ShareDialog.ImageHolder holder;

    public ImageHolderSquareRatioRunnable(ShareDialog.ImageHolder imageHolder) {
        this.holder = imageHolder;
    }

    @Override
    public final void run() {
        ShareDialog.ImageHolder.updateSquareRatio(this.holder);
    }
}
