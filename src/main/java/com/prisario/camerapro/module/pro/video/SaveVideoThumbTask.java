/*
 * Pool-thread task queued once a recorded video has a non-empty path; it hands the listener,
 * activity and path to CameraEventListener.saveVideoThumb, which saves the video entry and loads
 * its thumbnail.
 */
package com.prisario.camerapro.module.pro.video;

import com.prisario.camerapro.activity.CameraActivity;

public final class SaveVideoThumbTask implements Runnable {
    public final CameraEventListener owner;
    public final CameraActivity activity;
    public final String path;

    public SaveVideoThumbTask(CameraEventListener owner, CameraActivity activity, String path) {
        this.owner = owner;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        CameraEventListener.saveVideoThumb(owner, activity, path);
    }
}
