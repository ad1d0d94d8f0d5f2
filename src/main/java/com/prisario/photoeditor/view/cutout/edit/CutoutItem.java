/*
 * Models one placed cutout: a bitmap plus a transform matrix, with corner points, larger handle
 * points and a center kept in bitmap coordinates and mapped through the matrix on demand. The
 * mapped arrays and the Path are reused fields, so each map or build call overwrites what the
 * previous call returned. toRegion turns the handle quad into a hit area, and flipping mirrors the
 * matrix and rebuilds both point sets.
 */
package com.prisario.photoeditor.view.cutout.edit;

import app.animation.MatrixUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Region;

import com.mirezo.library.DensityUtil;

public class CutoutItem {
    /**
     * Not set by the constructor; it must be assigned before any map, flip or copy call.
     */
    public Matrix matrix;
    public Context context;
    public Bitmap bitmap;
    public boolean flipped;
    public int order;
    private final float[] cornerPoints = new float[8];
    private final float[] handlePoints = new float[8];
    private final float[] center = new float[2];

    private final Path path = new Path();
    private final float[] mappedCorners = new float[8];
    private final float[] mappedHandles = new float[8];
    private final float[] mappedCenter = new float[2];

    public CutoutItem(Context context, Bitmap bitmap, boolean flipped) {
        this.context = context;
        this.bitmap = bitmap;
        this.flipped = flipped;
        initCorners();
        initHandles();
        center[0] = bitmap.getWidth() / 2F;
        center[1] = bitmap.getHeight() / 2F;
    }

    private void initCorners() {
        if (flipped) {
            // When flipped, the left and right x values swap, so after the mirroring scale in the
            // matrix index 0 still lands at the top-left on screen.
            cornerPoints[0] = bitmap.getWidth();
            cornerPoints[1] = 0;
            cornerPoints[2] = 0;
            cornerPoints[3] = 0;
            cornerPoints[4] = bitmap.getWidth();
            cornerPoints[5] = bitmap.getHeight();
            cornerPoints[6] = 0;
            cornerPoints[7] = bitmap.getHeight();
        } else {
            cornerPoints[0] = 0;
            cornerPoints[1] = 0;
            cornerPoints[2] = bitmap.getWidth();
            cornerPoints[3] = 0;
            cornerPoints[4] = 0;
            cornerPoints[5] = bitmap.getHeight();
            cornerPoints[6] = bitmap.getWidth();
            cornerPoints[7] = bitmap.getHeight();
        }
    }

    // handles sit outside the corners, pushed further out along the longer side
    private void initHandles() {
        // Example: at density 3 the gap is 180 px, so a wide bitmap gets handles 270 px out
        // sideways and 180 px up and down; value reverses the x direction when flipped because
        // bitmap x is mirrored.
        int gap = DensityUtil.dp2px(context, 60F);
        int value = flipped ? -1 : 1;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            handlePoints[0] = cornerPoints[0] - value * gap * 1.5F;
            handlePoints[1] = cornerPoints[1] - gap;
            handlePoints[2] = cornerPoints[2] + value * gap * 1.5F;
            handlePoints[3] = cornerPoints[3] - gap;
            handlePoints[4] = cornerPoints[4] - value * gap * 1.5F;
            handlePoints[5] = cornerPoints[5] + gap;
            handlePoints[6] = cornerPoints[6] + value * gap * 1.5F;
            handlePoints[7] = cornerPoints[7] + gap;
        } else {
            handlePoints[0] = cornerPoints[0] - value * gap;
            handlePoints[1] = cornerPoints[1] - gap * 1.5F;
            handlePoints[2] = cornerPoints[2] + value * gap;
            handlePoints[3] = cornerPoints[3] - gap * 1.5F;
            handlePoints[4] = cornerPoints[4] - value * gap;
            handlePoints[5] = cornerPoints[5] + gap * 1.5F;
            handlePoints[6] = cornerPoints[6] + value * gap;
            handlePoints[7] = cornerPoints[7] + gap * 1.5F;
        }
    }

    /**
     * The duplicate shares the same bitmap but gets its own matrix, shifted 30 dp right and down
     * so it does not sit exactly on the original.
     */
    public CutoutItem copy() {
        CutoutItem cutoutItem = new CutoutItem(context, bitmap, flipped);
        cutoutItem.order = order;
        cutoutItem.matrix = new Matrix(matrix);
        int offset = DensityUtil.dp2px(context, 30F);
        cutoutItem.matrix.postTranslate(offset, offset);
        return cutoutItem;
    }

    public void flipHorizontal() {
        // preScale mirrors around the bitmap center before the existing transform, so the item
        // flips in place.
        matrix.preScale(-1F, 1F, center[0], center[1]);
        flipped = !flipped;
        initCorners();
        initHandles();
    }

    public float[] mapCorners() {
        matrix.mapPoints(mappedCorners, cornerPoints);
        return mappedCorners;
    }

    public float[] mapCenter() {
        matrix.mapPoints(mappedCenter, center);
        return mappedCenter;
    }

    public float getScaledMinSize() {
        // Example: a 400 x 300 bitmap at a matrix scale of 2 gives 600.
        return Math.min(bitmap.getWidth(), bitmap.getHeight()) * MatrixUtils.getScale(matrix);
    }

    // points are stored as top-left, top-right, bottom-left, bottom-right
    public Path buildPath(float[] points) {
        path.reset();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        // Goes to index 6 before 4 so the outline runs around the quad instead of crossing it.
        path.lineTo(points[6], points[7]);
        path.lineTo(points[4], points[5]);
        path.close();
        return path;
    }

    public float[] mapHandles() {
        matrix.mapPoints(mappedHandles, handlePoints);
        return mappedHandles;
    }

    public Region toRegion(Region clip) {
        Region region = new Region();
        // Uses the handle quad, not the corners, so the touch area reaches past the visible
        // bitmap; the region is limited to clip.
        region.setPath(buildPath(mapHandles()), clip);
        return region;
    }
}
