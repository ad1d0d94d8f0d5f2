/*
 * Camera event listener for the short-video mode that forwards focus and face events to the
 * module's UI. Focus completion is moved onto the UI thread, face callbacks call the UI directly,
 * and metadata and focus-idle events are ignored.
 */
package com.prisario.camerapro.module.shortvideo;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;

import com.prisario.camerapro.activity.CameraActivity;

import app.camera.info.CameraEventListener;

class FaceFocusListener implements CameraEventListener {
    final ShortVideoController owner;
    final CameraActivity activity;

    FaceFocusListener(ShortVideoController owner, CameraActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onAutoFocusComplete(boolean success) {
        // The success flag is not used; every autofocus result leads to the same finished notice.
        activity.runOnUiThread(new FocusFinishTask(this));
    }
    public static void notifyFocusDone(FaceFocusListener self) {
        self.owner.ui.notifyFinishFocus();
    }

    @Override
    public void onFocusChanged(boolean success, Rect rects, int faceId) {
        owner.ui.onFaceParameterChanged(success, rects, faceId);
    }

    @Override
    public void onPictureData(byte[] bytes, int[] dimensions) {
    }

    @Override
    public void onFacesDetected(Face[] faces) {
        owner.ui.onFaceDetect(faces);
    }

    @Override
    public void onCaptureDone() {
    }
}
