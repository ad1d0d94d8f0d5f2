/*
 * Turns one captured frame into a JPEG. It copies the pixels into an ARGB_8888 bitmap, applies the
 * flip matrix, writes the file with the device EXIF data, and updates the thumbnail on the UI
 * thread.
 */
package com.prisario.camerapro.control;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.nio.IntBuffer;

import app.camera.PictureSaver;

class SaveFrameTask implements Runnable {
    final BurstShotCallback shotCallback;
    final int width;
    final int height;
    final IntBuffer buffer;

    SaveFrameTask(BurstShotCallback shotCallback, int width, int height, IntBuffer buffer) {
        this.shotCallback = shotCallback;
        this.width = width;
        this.height = height;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),shotCallback.burstTask.control.matrix, false);
        final String path = shotCallback.burstTask.directory + shotCallback.fileName + ".jpg";
        // Set.add is false for a path already saved, so each file is written and shown only once.
        if (shotCallback.burstTask.control.savedPaths.add(path)) {
            PictureSaver.saveBitmapAndGetSize(bm, path, shotCallback.burstTask.control.deviceQuirks, System.currentTimeMillis(), null);
            shotCallback.burstTask.control.activity.runOnUiThread(new ThumbUpdateTask(this, path) );
        }

        // Only the frame whose index equals lastShot sends every saved path to the media scan.
        if (shotCallback.burstTask.control.lastShot == shotCallback.burstTask.control.currentShot) {
            String[] pathArray = new String[shotCallback.burstTask.control.savedPaths.size()];
            shotCallback.burstTask.control.savedPaths.toArray(pathArray);
            for (String savedPath : pathArray) {
                PictureSaver.addImageEntity(shotCallback.burstTask.control.activity, savedPath, 1, width, height, 0,
                        System.currentTimeMillis(), 0);
            }
            MediaScannerConnection.scanFile(shotCallback.burstTask.control.activity, pathArray, null, null);
        }
        // Released on every path, including duplicates, so the waiting burst loop always proceeds.
        shotCallback.burstTask.control.frameSemaphore.release();
    }
}
