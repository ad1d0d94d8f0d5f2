/*
 * Receives captured preview pixels and hands them to a background task on the pool. saveShot turns
 * an IntBuffer of pixels into a saved bitmap, applying a vertical flip, an optional horizontal
 * flip and the engine's rotation, in that order.
 */
package com.prisario.camerapro.module.pro.video;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

import java.nio.IntBuffer;

import app.camera.CameraPrefs;
import app.camera.PictureSaver;
import app.camera.ExecutorHelper;

class ShotSaveListener implements PhotoCameraView.TakeShotListener {

    final ProVideoUI owner;

    ShotSaveListener(ProVideoUI owner) {
        this.owner = owner;
    }

    // Builds a bitmap from the GL pixels, flips and rotates it, then saves it.
    public static void saveShot(ShotSaveListener listener, int width, int height, IntBuffer buffer) {
        Bitmap srcBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        srcBitmap.copyPixelsFromBuffer(buffer);
        Matrix t = new Matrix();
        // GL rows come bottom-up, so the vertical flip puts the image upright.
        t.setScale(1, -1);
        if (CameraManager.getInstance().isFrontCamera() && !CameraPrefs.getInstance().isFrontCameraMirror()) // 镜像
        {
            // The horizontal flip applies only to the front camera with mirroring off.
            t.postScale(-1, 1);
        }
        // Reduced modulo 360, so 450 becomes 90.
        t.postRotate(CameraManager.getInstance().getOrientation() % 360); // 旋转角度
        Bitmap destBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), t, false); // 图片镜像，旋转
        PictureSaver.saveBitmap(destBitmap, listener.owner.mActivity, null, null);
    }

    // 拍照后得到像素值
    @Override
    public void onShot(IntBuffer pixels, int width, int height) {
        ExecutorHelper.executeBurst(new ProVideoFrameTask(this, width, height, pixels));
    }

}
