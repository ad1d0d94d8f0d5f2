/*
 * Turns a captured preview frame into a saved photo. onShot hands the pixel buffer to the
 * burst thread pool, where savePhoto builds an ARGB bitmap, reorients it and passes it to
 * PictureSaver.
 */
package com.prisario.camerapro.module.video;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

import java.nio.IntBuffer;

import app.camera.CameraPrefs;
import app.camera.PictureSaver;
import app.camera.ExecutorHelper;

class SavePhotoCallback implements PhotoCameraView.TakeShotListener {
    final VideoUI ui;

    SavePhotoCallback(VideoUI ui) {
        this.ui = ui;
    }

    public static void savePhoto(SavePhotoCallback callback, int width, int height, IntBuffer buffer) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // The vertical flip always applies. For the front camera without mirroring, a horizontal
        // flip is added, and the two flips together equal a 180° turn, so orientation 90 gives a
        // net rotation of 270°.
        Matrix matrix = new Matrix();
        matrix.setScale(1.0f, -1.0f);
        if (CameraManager.getInstance().isFrontCamera() && !CameraPrefs.getInstance().isFrontCameraMirror()) {
            matrix.postScale(-1.0f, 1.0f);
        }
        matrix.postRotate((float) (CameraManager.getInstance().getOrientation() % 360));
        PictureSaver.saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false), callback.ui.mActivity, null, null);
    }

    @Override
    public void onShot(IntBuffer buffer, int width, int height) {
        ExecutorHelper.executeBurst(new SavePhotoTask(this, width, height, buffer));
    }
}
