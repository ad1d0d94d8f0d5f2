/*
 * Runnable that calls finish on the captured SetWallpaperActivity when it runs, closing the
 * activity from wherever it is posted.
 */
package com.prisario.gallery.activity;

public final class SetWallpaperFinishRunnable implements Runnable {
    public final SetWallpaperActivity activity;

    public SetWallpaperFinishRunnable(SetWallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
