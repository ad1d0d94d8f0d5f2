package com.prisario.photoeditor.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One item on a {@link StickerView}: content of a fixed width and height, placed on the view by
 * its matrix (move, scale, rotate) and mirrored by its flip flags.
 */
public abstract class Sticker {

    protected final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    private float offsetX;
    private float offsetY;

    private final float[] boundPoints = new float[8];
    private final float[] mappedPoints = new float[8];
    private final float[] matrixValues = new float[9];
    private final RectF trappedRect = new RectF();

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public abstract void setAlpha(int alpha);

    public abstract int getAlpha();

    public void release() {
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public void setFlippedVertically(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;
    }

    /**
     * Mirrors the sticker left to right about its own center, in its matrix, so that an edit
     * history that keeps matrices takes a flip back.
     */
    public void flipHorizontal() {
        matrix.preScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
    }

    /** Mirrors the sticker top to bottom about its own center, in its matrix. */
    public void flipVertical() {
        matrix.preScale(1, -1, getWidth() / 2f, getHeight() / 2f);
    }

    /** Corners of the unmapped content: left-top, right-top, left-bottom, right-bottom. */
    public float[] getBoundPoints() {
        float w = getWidth();
        float h = getHeight();
        boundPoints[0] = 0;
        boundPoints[1] = 0;
        boundPoints[2] = w;
        boundPoints[3] = 0;
        boundPoints[4] = 0;
        boundPoints[5] = h;
        boundPoints[6] = w;
        boundPoints[7] = h;
        return boundPoints;
    }

    /** The four corners as placed on the view, in the order of {@link #getBoundPoints()}. */
    public float[] getMappedBoundPoints() {
        matrix.mapPoints(mappedPoints, getBoundPoints());
        return mappedPoints;
    }

    /** Copies the eight mapped corner coordinates into dst. */
    public void savePoints(float[] dst) {
        matrix.mapPoints(dst, getBoundPoints());
    }

    public RectF getMappedBound() {
        trappedRect.set(0, 0, getWidth(), getHeight());
        matrix.mapRect(trappedRect);
        return trappedRect;
    }

    public PointF getCenterPoint() {
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    public PointF getMappedCenterPoint() {
        float[] pts = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    /** Writes the sticker's center as placed on the view into dst. */
    public void saveCenter(PointF dst) {
        PointF center = getMappedCenterPoint();
        dst.set(center.x, center.y);
    }

    public float getCurrentScale() {
        matrix.getValues(matrixValues);
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        matrix.getValues(matrixValues);
        return (float) Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_Y], matrixValues[Matrix.MSCALE_X]));
    }

    /**
     * Whether the view point (x, y) lies inside the sticker's mapped quadrilateral: the point is
     * taken back through the inverse matrix and tested against the content rectangle.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= getWidth() && pt[1] >= 0 && pt[1] <= getHeight();
    }

    /** Applies the flip flags and the matrix to the canvas, then draws through {@link #draw}. */
    protected void applyTransform(Canvas canvas) {
        canvas.concat(matrix);
        if (flippedHorizontally || flippedVertically) {
            canvas.scale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1,
                    getWidth() / 2f, getHeight() / 2f);
        }
    }
}
