/*
 * Receives camera events from CameraManager for the time-lapse mode and forwards them to
 * the module's UI. Focus results are sent to the UI thread and face events are forwarded as they
 * arrive. A picture event saves the current recording file's media record and thumbnail on the
 * thread pool.
 */
package com.prisario.camerapro.module.timelapse;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.text.TextUtils;
import android.util.Size;

import com.prisario.camerapro.activity.CameraActivity;

import app.camera.CameraPrefs;
import app.camera.PictureSaver;
import app.camera.ExecutorHelper;
import app.camera.info.CameraManager;

import java.util.List;

class CameraEventListener implements app.camera.info.CameraEventListener {
    final TimeLapseModule timeLapse;
    final CameraActivity activity;

    CameraEventListener(TimeLapseModule timeLapseModule, CameraActivity activity) {
        this.timeLapse = timeLapseModule;
        this.activity = activity;
    }

    @Override
    public void onCaptureDone() {

    }

    @Override
    public void onAutoFocusComplete(boolean success) {
        // The success flag is not passed on; the UI is told focus finished either way.
        activity.runOnUiThread(new NotifyFocusTask(this));
    }

    @Override
    public void onPictureData(byte[] jpeg, int[] dimensions) {
        String path = CameraManager.getInstance().getVideoPath();
        // Nothing is saved when the camera reports no record file path.
        if (!TextUtils.isEmpty(path)) {
            ExecutorHelper.executeBurst(new SaveThumbTask(this, activity, path));
        }
    }

    @Override
    public void onFacesDetected(Face[] faces) {
        timeLapse.ui.onFaceDetect(faces);
    }

    @Override
    public void onFocusChanged(boolean big, Rect face, int ratio) {
        timeLapse.ui.onFaceParameterChanged(big, face, ratio);
    }

    /**
     * Uses the UI's recorded duration and the stored video size, falling back to the first
     * supported size when the stored one is not in the camera's list.
     */
    public static void saveTimeLapseThumb(CameraEventListener cameraEventListener, CameraActivity activity, String path) {
        long duration = cameraEventListener.timeLapse.ui.getVideoRecorderDuration();
        Size size = CameraPrefs.getInstance().getVideoSize(CameraManager.getInstance().getCameraId());
        List<Size> targetSizes = CameraManager.getInstance().getCapabilities().getVideoSizes();
        if (targetSizes != null && !targetSizes.contains(size)) {
            size = targetSizes.get(0);
        }
        // This value is the camera's record start time, passed to addImageEntity under this name.
        long secondLength = CameraManager.getInstance().getRecordTime();
        PictureSaver.addImageEntity(activity, path, 3, size.getWidth(), size.getHeight(), duration, secondLength, 0);
        activity.loadThumb(path);
    }

    public static void notifyFocusFinished(CameraEventListener cameraEventListener) {
        cameraEventListener.timeLapse.ui.notifyFinishFocus();
    }
}
