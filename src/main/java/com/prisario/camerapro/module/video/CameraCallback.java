/*
 * Receives capture events from CameraManager for the video module and routes them. Focus completion
 * is moved onto the UI thread, face events go straight to VideoUI, and a finished capture with a
 * video path queues registration of that file on the burst thread pool.
 */
package com.prisario.camerapro.module.video;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.text.TextUtils;
import android.util.Size;

import com.prisario.camerapro.activity.CameraActivity;

import app.camera.info.CameraEventListener;
import app.camera.info.CameraManager;

import app.camera.CameraPrefs;
import app.camera.PictureSaver;
import app.camera.ExecutorHelper;

class CameraCallback implements CameraEventListener {
    final VideoMode module;
    final CameraActivity activity;

    CameraCallback(VideoMode module, CameraActivity activity) {
        this.module = module;
        this.activity = activity;
    }

    public static void notifyFocusFinish(CameraCallback callback) {
        callback.module.videoUI.notifyFinishFocus();
    }

    public static void saveVideoThumb(CameraCallback callback, CameraActivity activity, String path) {
        // Two lengths are passed: the duration kept by the UI's recorder display and the engine's
        // recorded length. The size is the configured video size of the current camera.
        long videoRecorderDuration = callback.module.videoUI.getVideoRecorderDuration();
        long otherDuration = CameraManager.getInstance().getRecordTime();
        Size size = CameraPrefs.getInstance().getVideoSize(CameraManager.getInstance().getCameraId());
        PictureSaver.addImageEntity(activity, path, 3, size.getWidth(), size.getHeight(), videoRecorderDuration, otherDuration, 0);
        activity.loadThumb(path);
    }

    @Override
    public void onAutoFocusComplete(boolean focused) {
        activity.runOnUiThread(new NotifyFocusFinishTask(this));
    }

    @Override
    public void onFocusChanged(boolean scanning, Rect active, int face) {
        module.videoUI.onFaceParameterChanged(scanning, active, face);
    }

    @Override
    public void onPictureData(byte[] jpegData, int[] dimensions) {
        String fileName = CameraManager.getInstance().getVideoPath();
        // Nothing is saved when the engine's video path is null or empty. The JPEG data and
        // dimensions are not used here.
        if (!TextUtils.isEmpty(fileName)) {
            ExecutorHelper.executeBurst(new SaveVideoTask(this, activity, fileName));
        }
    }

    @Override
    public void onFacesDetected(Face[] faces) {
        module.videoUI.onFaceDetect(faces);
    }

    @Override
    public void onCaptureDone() {
    }
}
