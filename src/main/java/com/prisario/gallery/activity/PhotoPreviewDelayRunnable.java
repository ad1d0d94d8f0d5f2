/*
 * Runnable whose run calls PhotoPreviewActivity.exitSlideAndShowView on the captured activity,
 * whether posted with a delay or run directly.
 */
package com.prisario.gallery.activity;

public final class PhotoPreviewDelayRunnable implements Runnable {
    public final PhotoPreviewActivity activity;

    public PhotoPreviewDelayRunnable(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PhotoPreviewActivity.exitSlideAndShowView(activity);
    }
}
