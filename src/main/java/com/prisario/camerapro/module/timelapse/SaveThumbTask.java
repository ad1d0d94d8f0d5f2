/*
 * Runnable that CameraEventListener.onPictureData hands to the thread pool to save the current
 * recording file's media record through PictureSaver and then load its thumbnail.
 */
package com.prisario.camerapro.module.timelapse;

import com.prisario.camerapro.activity.CameraActivity;

public final class SaveThumbTask implements Runnable {
    public final CameraEventListener callback;
    public final CameraActivity activity;
    public final String path;

    public SaveThumbTask(CameraEventListener callback, CameraActivity activity, String path) {
        this.callback = callback;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        CameraEventListener.saveTimeLapseThumb(callback, activity, path);
    }
}
