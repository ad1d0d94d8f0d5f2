/*
 * Saves the current preview frame as a still. On the burst executor the GL pixels are copied into
 * an ARGB_8888 bitmap, flipped and rotated by one matrix, and the transformed copy is passed to
 * PictureSaver with the UI's activity.
 */
package com.prisario.camerapro.module.shortvideo;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

import app.camera.CameraPrefs;
import app.camera.ExecutorHelper;
import app.camera.PictureSaver;

import java.nio.IntBuffer;

class ShotFrameCallback implements PhotoCameraView.TakeShotListener {
    final ShortVideoUI ui;

    ShotFrameCallback(ShortVideoUI shortVideoUI) {
        this.ui = shortVideoUI;
    }

    @Override
    public void onShot(IntBuffer intBuffer, int width, int height) {
        ExecutorHelper.executeBurst(() -> {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(intBuffer);
            // GL frames are stored upside down
            Matrix matrix = new Matrix();
            // Flips rows vertically; for the front camera with the mirror setting off, the
            // horizontal flip below also undoes the preview's mirroring.
            matrix.setScale(1.0f, -1.0f);
            if (CameraManager.getInstance().isFrontCamera() && !CameraPrefs.getInstance().isFrontCameraMirror()) {
                matrix.postScale(-1.0f, 1.0f);
            }
            // Rotation is applied after both flips; the orientation is taken mod 360, so for
            // example 450 becomes 90.
            matrix.postRotate((float) (CameraManager.getInstance().getOrientation() % 360));
            PictureSaver.saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false), this.ui.mActivity, null, null);
        });
    }
}
