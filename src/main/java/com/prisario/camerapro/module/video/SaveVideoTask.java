/*
 * Carries a finished recording's path from CameraCallback.onPictureData to the burst thread
 * pool. There, saveVideoThumb registers the video through PictureSaver and has the activity load its
 * thumbnail.
 */
package com.prisario.camerapro.module.video;

import com.prisario.camerapro.activity.CameraActivity;

public final class SaveVideoTask implements Runnable {
    public final CameraCallback callback;
    public final CameraActivity activity;
    public final String path;

    public SaveVideoTask(CameraCallback callback, CameraActivity activity, String path) {
        this.callback = callback;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        CameraCallback.saveVideoThumb(this.callback, this.activity, this.path);
    }
}
