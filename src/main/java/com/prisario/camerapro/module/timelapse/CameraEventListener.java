/*
 * Receives CaptureListener events from CameraEngine for the time-lapse mode and forwards them to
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

import app.camera.CameraSettings;
import app.camera.ImageSaver;
import app.camera.ExecutorHelper;
import engine.CameraEngine;
import engine.CaptureListener;

import java.util.List;

class CameraEventListener implements CaptureListener {
    final TimeLapseModule timeLapse;
    final CameraActivity activity;

    CameraEventListener(TimeLapseModule timeLapseModule, CameraActivity activity) {
        this.timeLapse = timeLapseModule;
        this.activity = activity;
    }

    @Override
    public void onShutter() {

    }

    @Override
    public void onFocusFinished(boolean success) {
        // The success flag is not passed on; the UI is told focus finished either way.
        activity.runOnUiThread(new NotifyFocusTask(this));
    }

    @Override
    public void onPictureTaken(byte[] jpeg, int[] ratios) {
        String path = CameraEngine.getInstance().getRecordFilePath();
        // Nothing is saved when the engine reports no record file path.
        if (!TextUtils.isEmpty(path)) {
            ExecutorHelper.executeBurst(new SaveThumbTask(this, activity, path));
        }
    }

    @Override
    public void onFaceDetect(Face[] faces) {
        timeLapse.ui.onFaceDetect(faces);
    }

    @Override
    public void onFaceParameterChanged(boolean big, Rect face, int ratio) {
        timeLapse.ui.onFaceParameterChanged(big, face, ratio);
    }

    /**
     * Uses the UI's recorded duration and the stored video size, falling back to the first
     * supported size when the stored one is not in the camera's list.
     */
    public static void saveTimeLapseThumb(CameraEventListener cameraEventListener, CameraActivity activity, String path) {
        long duration = cameraEventListener.timeLapse.ui.getVideoRecorderDuration();
        Size size = CameraSettings.getInstance().getVideoSize(CameraEngine.getInstance().getCameraId());
        List<Size> targetSizes = CameraEngine.getInstance().getCapabilities().getVideoSizes();
        if (targetSizes != null && !targetSizes.contains(size)) {
            size = targetSizes.get(0);
        }
        // This value is the engine's record start time, passed to saveMedia under this name.
        long secondLength = CameraEngine.getInstance().getRecordStartTime();
        ImageSaver.saveMedia(activity, path, 3, size.getWidth(), size.getHeight(), duration, secondLength, 0);
        activity.loadThumb(path);
    }

    public static void notifyFocusFinished(CameraEventListener cameraEventListener) {
        cameraEventListener.timeLapse.ui.notifyFinishFocus();
    }
}
