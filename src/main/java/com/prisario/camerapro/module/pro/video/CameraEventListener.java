/*
 * Receives the camera's capture events for pro video mode and routes them to the mode's UI. Face
 * events go straight to the UI on the caller's thread. Focus completion moves to the UI
 * thread, and a saved video is handed to a pool thread for saving and thumbnailing.
 */
package com.prisario.camerapro.module.pro.video;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.text.TextUtils;
import android.util.Size;

import com.prisario.camerapro.activity.CameraActivity;

import app.camera.info.CameraManager;

import app.camera.CameraPrefs;
import app.camera.PictureSaver;
import app.camera.ExecutorHelper;

class CameraEventListener implements app.camera.info.CameraEventListener {
    final VideoModeController owner;

    final CameraActivity activity;

    CameraEventListener(VideoModeController owner, CameraActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public static void notifyFocusFinish(CameraEventListener listener) {
        listener.owner.ui.notifyFinishFocus();
    }

    /**
     * Runs on a pool thread; the duration comes from the UI, the record time from the camera, and
     * the width and height from the video size stored for the current camera.
     */
    public static void saveVideoThumb(CameraEventListener listener, CameraActivity activity, String filepath) {
        long duration = listener.owner.ui.getVideoRecorderDuration();
        long recordTime = CameraManager.getInstance().getRecordTime();
        Size r = CameraPrefs.getInstance().getVideoSize(CameraManager.getInstance().getCameraId());
        PictureSaver.addImageEntity(activity, filepath, 3, r.getWidth(), r.getHeight(), duration, recordTime, 0);
        activity.loadThumb(filepath);
    }

    @Override
    public void onAutoFocusComplete(boolean success) {
        // Posted in both the success and the failure case.
        activity.runOnUiThread(new NotifyFocusFinishTask(this));
    }

    @Override
    public void onFocusChanged(boolean isStable, Rect region, int mirrored) {
        owner.ui.onFaceParameterChanged(isStable, region, mirrored);
    }

    @Override
    public void onPictureData(byte[] buffer, int[] dimensions) {
        String filepath = CameraManager.getInstance().getVideoPath();
        // A null or empty path skips saving entirely.
        if (!TextUtils.isEmpty(filepath)) {
            ExecutorHelper.executeBurst(new SaveVideoThumbTask(this, activity, filepath));
        }
    }

    @Override
    public void onFacesDetected(Face[] faces) {
        owner.ui.onFaceDetect(faces);
    }

    @Override
    public void onCaptureDone() {

    }
}
