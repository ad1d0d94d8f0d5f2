/*
 * Receives capture events from CameraEngine for the video module and routes them. Focus completion
 * is moved onto the UI thread, face events go straight to VideoUI, and a finished capture with a
 * video path queues registration of that file on the burst thread pool. VideoModule's constructor
 * creates the instance and registers it with the engine.
 */
package com.prisario.camerapro.module.video;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.text.TextUtils;
import android.util.Size;

import com.prisario.camerapro.activity.CameraActivity;

import e5.CameraEngine;
import e5.CaptureListener;

import app.camera.CameraSettings;
import app.camera.ImageSaver;
import app.camera.ExecutorHelper;

class CameraCallback implements CaptureListener {
    final VideoModule module;
    final CameraActivity activity;

    CameraCallback(VideoModule videoModule, CameraActivity cameraActivity) {
        this.module = videoModule;
        this.activity = cameraActivity;
    }

    public static void notifyFocusFinish(CameraCallback callback) {
        callback.module.videoUi.notifyFinishFocus();
    }

    public static void saveVideoThumb(CameraCallback callback, CameraActivity activity, String path) {
        // Two lengths are passed: the duration kept by the UI's recorder display and the engine's
        // recorded length. The size is the configured video size of the current camera.
        long videoRecorderDuration = callback.module.videoUi.getVideoRecorderDuration();
        long otherDuration = CameraEngine.getInstance().getRecordedLength();
        Size size = CameraSettings.getInstance().getVideoSize(CameraEngine.getInstance().getCameraId());
        ImageSaver.insertVideo(activity, path, 3, size.getWidth(), size.getHeight(), videoRecorderDuration, otherDuration, 0);
        activity.loadThumb(path);
    }

    @Override
    public void onFocusFinished(boolean z) {
        activity.runOnUiThread(new NotifyFocusFinishTask(this));
    }

    @Override
    public void onFaceParameterChanged(boolean z, Rect active, int face) {
        module.videoUi.onFaceParameterChanged(z, active, face);
    }

    @Override
    public void onCaptureFinished(byte[] jpegData, int[] areas) {
        String fileName = CameraEngine.getInstance().getVideoPath();
        // Nothing is saved when the engine's video path is null or empty. The JPEG data and area
        // array are not used here.
        if (!TextUtils.isEmpty(fileName)) {
            CameraActivity cameraActivity = activity;
            ExecutorHelper.executeBurst(new SaveVideoTask(this, cameraActivity, fileName));
        }
    }

    @Override
    public void onFaceDetected(Face[] faces) {
        module.videoUi.onFaceDetect(faces);
    }

    @Override
    public void onShutter() {
    }
}
