/*
 * Saves a preview snapshot as a picture. On a background executor it copies the pixel buffer into
 * a bitmap and builds a transform matrix. It then saves a transformed copy through PictureSaver
 * with the activity.
 */
package com.prisario.camerapro.module.video;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

import java.nio.IntBuffer;

import app.camera.CameraPrefs;
import app.camera.ExecutorHelper;
import app.camera.PictureSaver;

class SaveShotCallback implements PhotoCameraView.TakeShotListener {
    final VideoUI videoUI;

    SaveShotCallback(VideoUI videoUI) {
        this.videoUI = videoUI;
    }

    @Override
    public void onShot(IntBuffer buffer, int width, int height) {
        ExecutorHelper.executeBurst(() -> {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            Matrix matrix = new Matrix();
            // The vertical flip is set first, and the post operations below are applied after it
            // in order: the optional horizontal flip, then the rotation.
            matrix.setScale(1.0f, -1.0f);
            // Flipping the front camera's picture horizontally only when mirroring is off undoes the
            // preview's mirror in the saved picture.
            if (CameraManager.getInstance().isFrontCamera() && !CameraPrefs.getInstance().isFrontCameraMirror()) {
                matrix.postScale(-1.0f, 1.0f);
            }
            // The orientation is reduced modulo 360, so a value of 450 gives a 90 degree rotation.
            matrix.postRotate((float) (CameraManager.getInstance().getOrientation() % 360));
            PictureSaver.saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false), videoUI.mActivity, null, null);
        });
    }
}
