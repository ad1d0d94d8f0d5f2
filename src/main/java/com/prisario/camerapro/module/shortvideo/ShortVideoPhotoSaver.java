/*
 * Receives a rendered preview frame and, on the burst thread pool, turns its pixels into a bitmap,
 * fixes its orientation with a matrix and hands the result to PictureSaver.
 */
package com.prisario.camerapro.module.shortvideo;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.camera.CameraPrefs;
import app.camera.PictureSaver;
import app.camera.ExecutorHelper;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

import java.nio.IntBuffer;

class ShortVideoPhotoSaver implements PhotoCameraView.TakeShotListener {
    final ShortVideoUI owner;

    ShortVideoPhotoSaver(ShortVideoUI owner) {
        this.owner = owner;
    }

    @Override
    public void onShot(IntBuffer intBuffer, int w, int h) {
        // The bitmap work and the save run on the burst pool through a SaveFrameTask, not on the
        // thread that delivered the frame.
        ExecutorHelper.executeBurst(new SaveFrameTask(this, w, h, intBuffer));
    }

    public static void saveFrame(ShortVideoPhotoSaver self, int w, int h, IntBuffer intBuffer) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(intBuffer);
        // Flip vertically, mirror the front camera horizontally unless mirroring is enabled, then
        // rotate
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);
        if (CameraManager.getInstance().isFrontCamera() && !CameraPrefs.getInstance().isFrontCameraMirror()) {
            matrix.postScale(-1, 1);
        }
        // The modulo keeps the angle under 360, so 450 becomes 90. With the front camera's
        // mirroring off, the two scales combine to (-1,-1), which is a half turn, so a rotation of
        // 90 gives a net turn of 270.
        matrix.postRotate(CameraManager.getInstance().getOrientation() % 360);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        PictureSaver.saveBitmap(result, self.owner.mActivity, null, null);
    }
}
