/*
 * Camera event listener for video mode. It forwards autofocus completion, focus area changes and
 * face detection to the VideoUI, and only the autofocus callback is posted to the UI thread. When
 * picture data arrives and CameraManager reports a video path, it registers the recorded video and
 * refreshes the thumbnail.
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
import app.camera.ExecutorHelper;
import app.camera.PictureSaver;

class VideoModeCameraCallback implements CameraEventListener {
    final CameraActivity activity;
    final VideoMode      videoMode;

    VideoModeCameraCallback(VideoMode videoMode, CameraActivity activity) {
        this.videoMode = videoMode;
        this.activity = activity;
    }

    @Override
    public void onCaptureDone() {
    }

    @Override
    public void onAutoFocusComplete(boolean focused) {
        this.activity.runOnUiThread(() -> videoMode.videoUI.notifyFinishFocus());
    }

    @Override
    public void onFocusChanged(boolean scanning, Rect focusArea, int state) {
        this.videoMode.videoUI.onFaceParameterChanged(scanning, focusArea, state);
    }

    /**
     * The data and dimensions are not used; only a non-empty video path from CameraManager
     * triggers any work.
     */
    @Override
    public void onPictureData(byte[] data, int[] dimensions) {
        String videoPath = CameraManager.getInstance().getVideoPath();
        if (!TextUtils.isEmpty(videoPath)) {
            // On a background executor, this adds a media entry for the path with the size from
            // the video preferences. The entry also holds the recorder duration shown by the UI
            // and the manager's record time. The activity then loads the thumbnail from that path.
            ExecutorHelper.executeBurst(() -> {
                long videoRecorderDuration = videoMode.videoUI.getVideoRecorderDuration();
                long recordTime = CameraManager.getInstance().getRecordTime();
                Size videoSize = CameraPrefs.getInstance().getVideoSize(CameraManager.getInstance().getCameraId());
                PictureSaver.addImageEntity(activity, videoPath, 3, videoSize.getWidth(), videoSize.getHeight(), videoRecorderDuration, recordTime, 0);
                activity.loadThumb(videoPath);
            });
        }
    }

    @Override
    public void onFacesDetected(Face[] faces) {
        // Faces go to the UI unchanged and on the calling thread.
        videoMode.videoUI.onFaceDetect(faces);
    }
}
