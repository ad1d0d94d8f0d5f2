/*
 * Passes CameraManager events on to the pro video UI and registers each finished video with the
 * saver. Focus completion is moved onto the UI thread. Focus-region and face events go straight to
 * the UI on whatever thread delivers them. Capture-done is ignored.
 */
package com.prisario.camerapro.module.pro.video;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.text.TextUtils;
import android.util.Size;

import com.prisario.camerapro.activity.CameraActivity;

import app.camera.info.CameraEventListener;
import app.camera.info.CameraManager;
import app.camera.CameraPrefs;
import app.camera.ExecutorHelper;
import app.camera.PictureSaver;

class ProVideoCameraListener implements CameraEventListener {

    final VideoModeController controller;
    final CameraActivity activity;

    ProVideoCameraListener(VideoModeController controller, CameraActivity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onCaptureDone() {

    }

    @Override
    public void onAutoFocusComplete(boolean result) {
        // The UI callback is posted because it touches views.
        activity.runOnUiThread(() -> controller.ui.notifyFinishFocus());
    }

    @Override
    public void onFocusChanged(boolean auto, Rect cropRegion, int maxDistance) {
        controller.ui.onFaceParameterChanged(auto, cropRegion, maxDistance);
    }

    @Override
    public void onFacesDetected(Face[] faces) {
        controller.ui.onFaceDetect(faces);
    }

    @Override
    public void onPictureData(byte[] data, int[] size) {
        // The data and size arguments are not used; only the current video path matters, and a
        // null or empty path skips saving.
        String path = CameraManager.getInstance().getVideoPath();
        if (!TextUtils.isEmpty(path)) {
            ExecutorHelper.executeBurst(() -> {
                long length = controller.ui.getVideoRecorderDuration();
                long videoLength = CameraManager.getInstance().getRecordTime();
                Size videoSize = CameraPrefs.getInstance().getVideoSize(CameraManager.getInstance().getCameraId());
                // Two durations are stored, one from the UI recorder and one from CameraManager.
                // Width and height are the saved video size for the camera active when this task
                // runs, and the thumbnail is reloaded only after the entry is added.
                PictureSaver.addImageEntity(activity, path, 3, videoSize.getWidth(), videoSize.getHeight(), length, videoLength, 0);
                activity.loadThumb(path);
            });
        }
    }
}
