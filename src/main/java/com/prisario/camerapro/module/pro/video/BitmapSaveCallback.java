package com.prisario.camerapro.module.pro.video;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;
import app.camera.CameraPrefs;
import app.camera.ExecutorHelper;
import app.camera.PictureSaver;

import java.nio.IntBuffer;

class BitmapSaveCallback implements PhotoCameraView.TakeShotListener {
    final ProVideoUI ui;

    BitmapSaveCallback(ProVideoUI ui) {
        this.ui = ui;
    }

    @Override
    public void onShot(IntBuffer buffer, int width, int height) {
        // Bitmap building and saving run off the calling thread, since the buffer is copied into a
        // full ARGB_8888 bitmap.
        ExecutorHelper.executeBurst(() -> {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            // GL pixels are bottom-up, so flip vertically
            Matrix matrix = new Matrix();
            matrix.setScale(1, -1);
            // A horizontal flip is added only for the front camera with its mirror off, so scale
            // becomes (-1, -1) before the rotation.
            if (CameraManager.getInstance().isFrontCamera() && !CameraPrefs.getInstance().isFrontCameraMirror()) {
                matrix.postScale(-1, 1);
            }
            // Rotation is taken modulo 360, so a stored 450 rotates by 90.
            matrix.postRotate(CameraManager.getInstance().getOrientation() % 360);
            PictureSaver.saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false), ui.mActivity, null, null);
        });
    }
}
