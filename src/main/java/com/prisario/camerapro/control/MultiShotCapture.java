/*
 * Collects several camera frames for one picture and draws them into a single square image laid
 * out by the current picture mode. takeShot sets the flip matrix and asks the camera view for a
 * frame, handing it a ShotCallback. Each frame is converted on a background thread and appended to
 * bitmaps, and the last one triggers compose, saving and reset. The matrix and the bitmap list are
 * shared with those background frame tasks. reset, run on the UI thread after the final frame,
 * clears the list, the overlay's progress and the shot counter so a new sequence can begin.
 */
package com.prisario.camerapro.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.PhotoCameraView;

import java.util.ArrayList;

import app.camera.CameraPrefs;
import app.camera.info.CameraManager;
import app.camera.SoundPlayer;

public class MultiShotCapture {

    CameraActivity activity;

    private PhotoCameraView camera;

    /**
     * Shows capture progress: reset sets it to 0, and each intermediate frame sets it to the
     * number of frames collected.
     */
    CameraOverlayView overlayView;

    /**
     * Reset and refilled by each takeShot; frame tasks read it when they run.
     */
    Matrix matrix;

    /**
     * Side in pixels of the square result for the two- and three-cell layouts, and of one cell in
     * the 2×2 and 3×3 grids.
     */
    private final int outputSize = 1080;
    /**
     * Counts shots requested since the last reset; takeShot requests no more once it reaches the
     * mode's shot count.
     */
    private int shotIndex = 0;

    /**
     * Frames in capture order; a frame's index decides its cell in compose. The initial capacity
     * of 9 matches the nine cells of the 3×3 grid.
     */
    ArrayList<Bitmap> bitmaps;

    public MultiShotCapture(CameraActivity activity, PhotoCameraView camera, CameraOverlayView overlayView) {
        this.activity = activity;
        this.camera = camera;
        this.overlayView = overlayView;
        matrix = new Matrix();
        bitmaps = new ArrayList<>(9);
    }

    /**
     * Crops each frame about its centre to the aspect ratio of its cell and scales it in,
     * returning null for a mode with no layout. Each fixed-layout branch reads fixed indices, so
     * the list must hold at least as many frames as that layout draws.
     */
    public Bitmap compose() {
        int pictureMode = activity.getPictureMode();
        // Two cells side by side, each 540 by 1080, so each frame is cropped to a height twice its
        // width. A 1080×1920 frame has a ratio under 2, so offset = (1080 − 960) / 2 = 60 and
        // columns 60 to 1020 are kept.
        if (pictureMode == CameraActivity.pictureModes[1]) {
            Bitmap result = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect sourceRect = new Rect();
            Rect targetRect = new Rect();
            Bitmap bitmap = bitmaps.get(0);
            // A frame taller than 1:2 has rows trimmed evenly from top and bottom; otherwise
            // columns are trimmed from both sides, and an exact 1:2 frame is used whole.
            if ((float) bitmap.getHeight() / bitmap.getWidth() > 2f) {
                int offset = (bitmap.getHeight() - bitmap.getWidth() * 2) / 2;
                sourceRect.set(0, offset, bitmap.getWidth(), bitmap.getHeight() - offset);
            } else if ((float) bitmap.getHeight() / bitmap.getWidth() < 2f) {
                int offset = (bitmap.getWidth() - bitmap.getHeight() / 2) / 2;
                sourceRect.set(offset, 0, bitmap.getWidth() - offset, bitmap.getHeight());
            } else {
                sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            targetRect.set(0, 0, outputSize / 2, outputSize);
            canvas.drawBitmap(bitmaps.get(0), sourceRect, targetRect, paint);

            bitmap = bitmaps.get(1);
            if ((float) bitmap.getHeight() / bitmap.getWidth() > 2f) {
                int offset = (bitmap.getHeight() - bitmap.getWidth() * 2) / 2;
                sourceRect.set(0, offset, bitmap.getWidth(), bitmap.getHeight() - offset);
            } else if ((float) bitmap.getHeight() / bitmap.getWidth() < 2f) {
                int offset = (bitmap.getWidth() - bitmap.getHeight() / 2) / 2;
                sourceRect.set(offset, 0, bitmap.getWidth() - offset, bitmap.getHeight());
            } else {
                sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            targetRect.set(outputSize / 2, 0, outputSize, outputSize);
            canvas.drawBitmap(bitmaps.get(1), sourceRect, targetRect, paint);
            return result;
        } else if (pictureMode == CameraActivity.pictureModes[2]) {
            Bitmap result = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect sourceRect = new Rect();
            Rect targetRect = new Rect();
            {
                Bitmap bitmap = bitmaps.get(0);
                int offset = (bitmap.getHeight() - bitmap.getWidth() / 2) / 2;
                sourceRect.set(0, offset, bitmap.getWidth(), bitmap.getHeight() - offset);
                targetRect.set(0, 0, outputSize, outputSize / 2);
                canvas.drawBitmap(bitmaps.get(0), sourceRect, targetRect, paint);
            }
            {
                Bitmap bitmap = bitmaps.get(1);
                int offset = (bitmap.getHeight() - bitmap.getWidth() / 2) / 2;
                sourceRect.set(0, offset, bitmap.getWidth(), bitmap.getHeight() - offset);
                targetRect.set(0, outputSize / 2, outputSize, outputSize);
                canvas.drawBitmap(bitmaps.get(1), sourceRect, targetRect, paint);
            }
            return result;
        } else if (pictureMode == CameraActivity.pictureModes[3]) {
            // Shadows the field: the local is the canvas side, while this.outputSize stays the
            // cell side.
            int outputSize = 2 * this.outputSize;
            Bitmap result = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap bm0 = bitmaps.get(0);
            Bitmap bm1 = bitmaps.get(1);
            Bitmap bm2 = bitmaps.get(2);
            Bitmap bm3 = bitmaps.get(3);

            Rect sourceRect = new Rect();
            Rect targetRect = new Rect();

            {
                int offset = (bm0.getHeight() - bm0.getWidth()) / 2;
                sourceRect.set(0, offset, bm0.getWidth(), bm0.getHeight() - offset);
                targetRect.set(0, 0, this.outputSize, this.outputSize);
                canvas.drawBitmap(bm0, sourceRect, targetRect, paint);
            }

            {
                int offset = (bm1.getHeight() - bm1.getWidth()) / 2;
                sourceRect.set(0, offset, bm1.getWidth(), bm1.getHeight() - offset);
                targetRect.set(this.outputSize, 0, 2 * this.outputSize, this.outputSize);
                canvas.drawBitmap(bm1, sourceRect, targetRect, paint);
            }

            {
                int offset = (bm2.getHeight() - bm2.getWidth()) / 2;
                sourceRect.set(0, offset, bm2.getWidth(), bm2.getHeight() - offset);
                targetRect.set(0, this.outputSize, this.outputSize, 2 * this.outputSize);
                canvas.drawBitmap(bm2, sourceRect, targetRect, paint);
            }

            {
                int offset = (bm3.getHeight() - bm3.getWidth()) / 2;
                sourceRect.set(0, offset, bm3.getWidth(), bm3.getHeight() - offset);
                targetRect.set(this.outputSize, this.outputSize, 2 * this.outputSize, 2 * this.outputSize);
                canvas.drawBitmap(bm3, sourceRect, targetRect, paint);
            }
            return result;
        } else if (pictureMode == CameraActivity.pictureModes[4]) {
            Bitmap result = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect sourceRect = new Rect();
            Rect targetRect = new Rect();
            {
                Bitmap bitmap = bitmaps.get(0);
                int offset = (bitmap.getWidth() - bitmap.getHeight() / 3) / 2;
                sourceRect.set(offset, 0, bitmap.getWidth() - offset, bitmap.getHeight());
                targetRect.set(0, 0, outputSize / 3, outputSize);
                canvas.drawBitmap(bitmaps.get(0), sourceRect, targetRect, paint);
            }
            {
                Bitmap bitmap = bitmaps.get(1);
                int offset = (bitmap.getWidth() - bitmap.getHeight() / 3) / 2;
                sourceRect.set(offset, 0, bitmap.getWidth() - offset, bitmap.getHeight());
                targetRect.set(outputSize / 3, 0, outputSize / 3 * 2, outputSize);
                canvas.drawBitmap(bitmaps.get(1), sourceRect, targetRect, paint);
            }
            {
                Bitmap bitmap = bitmaps.get(2);
                int offset = (bitmap.getWidth() - bitmap.getHeight() / 3) / 2;
                sourceRect.set(offset, 0, bitmap.getWidth() - offset, bitmap.getHeight());
                targetRect.set(outputSize / 3 * 2, 0, outputSize, outputSize);
                canvas.drawBitmap(bitmaps.get(2), sourceRect, targetRect, paint);
            }
            return result;
        } else if (pictureMode == CameraActivity.pictureModes[5]) {
            Bitmap result = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect sourceRect = new Rect();
            Rect targetRect = new Rect();
            {
                Bitmap bitmap = bitmaps.get(0);
                int offset = (bitmap.getHeight() - bitmap.getWidth() / 3) / 2;
                sourceRect.set(0, offset, bitmap.getWidth(), bitmap.getHeight() - offset);
                targetRect.set(0, 0, outputSize, outputSize / 3);
                canvas.drawBitmap(bitmaps.get(0), sourceRect, targetRect, paint);
            }
            {
                Bitmap bitmap = bitmaps.get(1);
                int offset = (bitmap.getHeight() - bitmap.getWidth() / 3) / 2;
                sourceRect.set(0, offset, bitmap.getWidth(), bitmap.getHeight() - offset);
                targetRect.set(0, outputSize / 3, outputSize, outputSize / 3 * 2);
                canvas.drawBitmap(bitmaps.get(1), sourceRect, targetRect, paint);
            }
            {
                Bitmap bitmap = bitmaps.get(2);
                int offset = (bitmap.getHeight() - bitmap.getWidth() / 3) / 2;
                sourceRect.set(0, offset, bitmap.getWidth(), bitmap.getHeight() - offset);
                targetRect.set(0, outputSize / 3 * 2, outputSize, outputSize);
                canvas.drawBitmap(bitmaps.get(2), sourceRect, targetRect, paint);
            }
            return result;
        } else if (pictureMode == CameraActivity.pictureModes[6]) {
            int outputSize = 3 * this.outputSize;
            Bitmap result = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect sourceRect = new Rect();
            Rect targetRect = new Rect();
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                // Column and row come from the index: the fifth frame, i = 4, lands at column 1,
                // row 1, covering 1080 to 2160 on both axes.
                int x = i % 3;
                int y = i / 3;
                int offset = (bitmap.getHeight() - bitmap.getWidth()) / 2;
                sourceRect.set(0, offset, bitmap.getWidth(), bitmap.getHeight() - offset);
                targetRect.set(x * this.outputSize, y * this.outputSize, (x + 1) * this.outputSize, (y + 1) * this.outputSize);
                canvas.drawBitmap(bitmap, sourceRect, targetRect, paint);
            }
            return result;
        }
        // Reached for a mode matching none of the entries tested above.
        return null;
    }

    /**
     * Returns the capture to its first-shot state; run on the UI thread after the final frame is
     * processed.
     */
    public void reset() {
        bitmaps.clear();
        overlayView.setWhich(0);
        shotIndex = 0;
    }

    /**
     * Requests one more frame of the current sequence, playing the shutter sound if it is enabled.
     * Each call builds a new ShotCallback carrying the mode's shot count, which its frame task
     * compares with the list size to spot the last frame.
     */
    public void takeShot() {
        matrix.reset();
        // Flips vertically, since the buffer's rows are read in the opposite vertical order.
        // For the front camera, unless mirroring is on, a horizontal flip is also applied.
        matrix.setScale(1, -1);
        if (CameraManager.getInstance().isFrontCamera() && !CameraPrefs.getInstance().isFrontCameraMirror()) {
            matrix.postScale(-1, 1);
        }

        // The low four bits of the picture mode hold the number of shots.
        int maxCount = activity.getPictureMode() & 0xf;
        // Extra presses after the last shot of a sequence do nothing until reset clears the
        // counter.
        if (shotIndex < maxCount) {
            shotIndex++;
            if (CameraPrefs.getInstance().isShutterSound()) {
                SoundPlayer.getInstance().playShutter();
            }
            camera.takeShot(new ShotCallback(this, maxCount));
        }
    }
}
