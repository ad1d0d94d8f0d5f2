/*
 * Turns one captured frame into a bitmap on a background thread and adds it to the owning
 * capture's shared list. Once the list holds as many frames as the shot count fixed when the shot
 * was requested, the frames are composed and saved, and the capture is reset on the UI thread.
 * Before that, only the overlay's progress is updated.
 */
package com.prisario.camerapro.control;

import android.graphics.Bitmap;

import com.prisario.camerapro.entity.SavePictureData;

import java.nio.IntBuffer;

import app.camera.CameraPrefs;
import app.camera.LocationHelper;
import app.camera.StampUtils;

class FrameProcessor implements Runnable {
    final ShotCallback callback;
    final int width;
    final int height;
    final IntBuffer buffer;

    FrameProcessor(ShotCallback callback, int width, int height, IntBuffer buffer) {
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // Redraws the pixels through the matrix set in takeShot, so the vertical flip and any
        // front-camera mirror flip apply to this frame.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), callback.capture.matrix, false);
        callback.capture.bitmaps.add(bitmap);
        if (callback.capture.bitmaps.size() == callback.shotCount) {
            Bitmap result = callback.capture.compose();
            callback.capture.bitmaps.clear();
            // compose returns null for a picture mode it has no layout for; then nothing is saved,
            // but the reset below still runs.
            if (result != null) {
                byte[] data = StampUtils.stampBitmapToBytes(result, 0, LocationHelper.getInstance().getLocationText(), System.currentTimeMillis(), null, CameraPrefs.getInstance().getCustomText());
                SavePictureData pictureData = new SavePictureData(result.getWidth(), result.getHeight(), true, 0.0F, 0.0F, -1.0F, -1, -1, null);
                callback.capture.activity.savePicture(data, pictureData, null);
            }
            callback.capture.activity.runOnUiThread(new ResetRunnable(FrameProcessor.this));
        } else {
            callback.capture.activity.runOnUiThread(new ProgressRunnable(FrameProcessor.this));
        }
    }
}
