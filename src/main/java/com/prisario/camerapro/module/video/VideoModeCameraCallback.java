package com.prisario.camerapro.module.video;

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

/**
 * Forwards camera events for video mode to the UI and records saved videos.
 */
class VideoModeCameraCallback implements CameraEventListener {
    final CameraActivity activity;
    final VideoMode      videoMode;

    VideoModeCameraCallback(VideoMode videoMode2, CameraActivity cameraActivity) {
        this.videoMode = videoMode2;
        this.activity = cameraActivity;
    }

    @Override
    public void onCaptureDone() {
    }

    @Override
    public void onAutoFocusComplete(boolean z) {
        // Focus completion may be reported off the UI thread, so the UI is updated through
        // runOnUiThread.
        this.activity.runOnUiThread(() -> videoMode.videoUI.notifyFinishFocus());
    }

    @Override
    public void onFocusChanged(boolean z, Rect rect, int i) {
        this.videoMode.videoUI.onFaceParameterChanged(z, rect, i);
    }

    @Override
    public void onPictureData(byte[] bArr, int[] iArr) {
        String videoPath = CameraManager.getInstance().getVideoPath();
        // Runs only when a video path exists, so the path is not checked again on the executor.
        if (!TextUtils.isEmpty(videoPath)) {
            ExecutorHelper.executeBurst(() -> {
                long videoRecorderDuration = videoMode.videoUI.getVideoRecorderDuration();
                long recordTime = CameraManager.getInstance().getRecordTime();
                Size videoSize = CameraPrefs.getInstance().getVideoSize(CameraManager.getInstance().getCameraId());
                // Duration and size are read at save time on the executor, so they show the state
                // at that point rather than when the event came in.
                PictureSaver.addImageEntity(activity, videoPath, 3, videoSize.getWidth(), videoSize.getHeight(), videoRecorderDuration, recordTime, 0);
                activity.loadThumb(videoPath);
            });
        }
    }

    @Override
    public void onFacesDetected(Face[] faceArr) {
        videoMode.videoUI.onFaceDetect(faceArr);
    }
}
