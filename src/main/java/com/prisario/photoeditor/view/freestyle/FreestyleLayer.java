/*
 * Holds one layer: a bitmap clipped to a template shape, placed in the view and moved by gestures.
 * Two matrix chains drive it. imageMatrix (placement from LayoutInfo) followed by userMatrix
 * (whole-layer moves, turns and scales) gives combinedMatrix, which maps bitmap pixels to the
 * view. baseMatrix followed by gestureMatrix gives contentMatrix, which pans the bitmap inside the
 * clipped shape. Each mutator edits one source matrix and then calls updateMatrix, so drawing,
 * screen corners and hit tests read current derived matrices. Until setBitmap supplies a bitmap,
 * draw and drawWithBounds do nothing and cropRect stays empty.
 */
package com.prisario.photoeditor.view.freestyle;

import app.animation.MathUtils;
import app.animation.MatrixUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.template.LayoutInfo;
import app.shape.SvgPathData;
import app.shape.SvgShapeLoader;
import photo.editor.matrix.SafeMatrix;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;

import java.util.Random;

public class FreestyleLayer {
    private Bitmap bitmap;
    private LayoutInfo layoutInfo;
    /**
     * Puts the crop rectangle at the LayoutInfo center, size and rotation; rebuilt by
     * updateCropRect and mirrored by the flip methods.
     */
    private final Matrix imageMatrix = new SafeMatrix();
    /**
     * Whole-layer changes: snapping moves and turns, scaleAt, rotate90, randomize and
     * layoutInView.
     */
    private final Matrix userMatrix = new SafeMatrix();
    /**
     * Derived as imageMatrix then userMatrix, mapping bitmap pixels to view pixels; written only
     * by updateMatrix.
     */
    private final Matrix combinedMatrix = new SafeMatrix();
    /**
     * Scratch result of getInverseMatrix, refilled on every call.
     */
    private final Matrix inverseMatrix = new SafeMatrix();
    /**
     * Visible part of the bitmap, in bitmap pixels; the clip path, the outline path and hit
     * testing are all built on it.
     */
    private final RectF cropRect = new RectF();
    /**
     * Center of cropRect in bitmap pixels; pivot for flips, content rotation and content scaling.
     */
    private final float[] centerPoint = new float[2];
    private final float[] screenCenter = new float[2];
    /**
     * Four cropRect corners as x,y pairs, ordered by updateCornerPoints to follow the flip state.
     */
    private final float[] cornerPoints = new float[8];
    private final float[] screenCorners = new float[8];
    private final Path clipPath = new Path();
    private final Path outlinePath = new Path();
    /**
     * Derived as baseMatrix then gestureMatrix; offsets the bitmap inside the clip, in the space
     * combinedMatrix maps.
     */
    private final Matrix contentMatrix = new SafeMatrix();
    private final Matrix baseMatrix = new SafeMatrix();
    /**
     * Content change of the gesture in progress; commitGesture folds it into baseMatrix.
     */
    private final Matrix gestureMatrix = new SafeMatrix();

    private final Paint bitmapPaint;
    private final Paint strokePaint;
    private boolean rotateSnapped;
    private boolean centeredX;
    private boolean centeredY;
    private boolean outlineEnabled;

    private int viewWidth;
    private int viewHeight;

    /**
     * Outline width as a percent of baseStrokeWidth, which is 24dp in pixels.
     */
    private int strokePercent = 20;
    private int strokeColor = Color.WHITE;
    private int strokeWidth;
    private int baseStrokeWidth;

    private FreestyleActivity activity;
    private FreeStyleView view;
    private int activeIndex = -1;
    private Path boundsPath = new Path();
    private Matrix tempMatrix = new SafeMatrix();
    /**
     * Movement summed while held on a snap line, released once it passes the hold threshold.
     */
    private float snapAccumX;
    private float snapAccumY;
    private float snapAccumRotate;

    public FreestyleLayer(FreestyleActivity activity, FreeStyleView view, LayoutInfo layoutInfo, int width, int height) {
        this.activity = activity;
        this.view = view;
        this.layoutInfo = layoutInfo;
        this.viewWidth = width;
        this.viewHeight = height;
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.baseStrokeWidth = DensityUtil.dp2px(activity, 24.0f);
        // Integer math: at 20 percent and a base of 72 px the width is 1440 / 100 = 14 px.
        this.strokeWidth = (this.strokePercent * this.baseStrokeWidth) / 100;
        this.strokePaint.setColor(this.strokeColor);
        this.strokePaint.setStrokeWidth((float) this.strokeWidth);
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public int getStrokePercent() {
        return this.strokePercent;
    }

    private void mapPoints(float[] dst, float[] src) {
        this.combinedMatrix.mapPoints(dst, src);
    }

    /**
     * Recomputes the inverse on each call and returns the same shared instance, so a held
     * reference changes with the next call.
     */
    public Matrix getInverseMatrix() {
        MatrixUtils.invertMatrix(this.combinedMatrix, this.inverseMatrix);
        return this.inverseMatrix;
    }

    public LayoutInfo getLayoutInfo() {
        return this.layoutInfo;
    }

    /**
     * Must follow any change to the image, user, base or gesture matrix, since drawing and hit
     * testing read only the two derived matrices.
     */
    public void updateMatrix() {
        this.combinedMatrix.set(this.imageMatrix);
        this.combinedMatrix.postConcat(this.userMatrix);

        this.contentMatrix.set(this.baseMatrix);
        this.contentMatrix.postConcat(this.gestureMatrix);
    }

    /**
     * Returns a shared array overwritten on the next call, with the view positions of the corners
     * in cornerPoints order.
     */
    public float[] getScreenCorners() {
        mapPoints(this.screenCorners, this.cornerPoints);
        return this.screenCorners;
    }

    public float[] getScreenCenter() {
        mapPoints(this.screenCenter, this.centerPoint);
        return this.screenCenter;
    }

    public int getActiveIndex() {
        return this.activeIndex;
    }

    public void setActiveIndex(int index) {
        this.activeIndex = index;
    }

    /**
     * Turns the bitmap inside the clip, not the layer: the pivot is where contentMatrix currently
     * draws the crop-center pixel.
     */
    public void rotate(float degrees) {
        float[] temp = new float[]{this.centerPoint[0], this.centerPoint[1]};
        this.contentMatrix.mapPoints(temp);
        this.gestureMatrix.postRotate(degrees, temp[0], temp[1]);
        updateMatrix();
    }

    /**
     * Keeps the product of content and layer scale at or above 0.1: with a product of 0.2 and a
     * factor of 0.4, 0.08 is too small, so the factor becomes 0.1 / 0.2 = 0.5. Factors that
     * enlarge are never changed.
     */
    public void scale(float factor) {
        float currentScale = MatrixUtils.getScale(this.contentMatrix) * MatrixUtils.getScale(this.combinedMatrix);
        float adjusted = factor;
        if (currentScale * factor < 0.1f) {
            adjusted = 0.1f / currentScale;
        }
        float[] temp = new float[]{this.centerPoint[0], this.centerPoint[1]};
        this.contentMatrix.mapPoints(temp);
        this.gestureMatrix.postScale(adjusted, adjusted, temp[0], temp[1]);
        updateMatrix();
    }

    /**
     * Turns a drag in view pixels into content space: the bitmap origin is mapped to the view,
     * shifted by dx, dy, mapped back through the inverse of combinedMatrix, and the difference
     * goes to gestureMatrix, so the content follows the finger however the layer is turned or
     * scaled.
     */
    public void translate(float dx, float dy) {
        float[] temp = new float[2];
        float[] center = new float[2];
        this.contentMatrix.mapPoints(temp, new float[]{0.0f, 0.0f});
        this.combinedMatrix.mapPoints(center, temp);
        center[0] = center[0] + dx;
        center[1] = center[1] + dy;

        Matrix inverse = new SafeMatrix();
        MatrixUtils.invertMatrix(this.combinedMatrix, inverse);
        inverse.mapPoints(center);
        this.gestureMatrix.postTranslate(center[0] - temp[0], center[1] - temp[1]);
        updateMatrix();
    }

    public boolean containsPoint(float x, float y) {
        return isPointInside(new float[]{x, y});
    }

    /**
     * Maps the view point back into bitmap pixels and tests it against the rectangle cropRect, not
     * the shaped clip; the int casts truncate toward zero, so -0.5 becomes 0 and counts when the
     * left or top edge is 0.
     */
    public boolean isPointInside(float[] screenPoint) {
        Matrix inverse = getInverseMatrix();
        float[] local = new float[2];
        inverse.mapPoints(local, screenPoint);
        return this.cropRect.contains((int) local[0], (int) local[1]);
    }

    public void rotateWithSnap(float degrees, float px, float py) {
        // Layer rotation in degrees, rounded to three decimals so the exact right-angle test below
        // can match.
        float rotation = MathUtils.round(MatrixUtils.getRotation(this.combinedMatrix), 3);
        int DELTA = 5;
        int SNAP = 0;

        // Pull the rotation onto the nearest right angle when it is within DELTA degrees of it
        if (degrees > 0.0f) {
            // Within 5 degrees of 0, 90, -90 or ±180, the step becomes the distance to that angle
            // with the gesture's sign: at rotation -3 a step of +1.5 becomes +3. The open bounds
            // leave a step taken exactly on an angle alone.
            if (rotation > -DELTA && rotation < 0) {
                degrees = Math.abs(rotation);
            } else if (rotation > 0 && rotation < DELTA) {
                degrees = Math.abs(rotation);
            } else if (rotation > 90 - DELTA && rotation < 90) {
                degrees = Math.abs(rotation - 90.0f);
            } else if (rotation > 90 && rotation < 90 + DELTA) {
                degrees = Math.abs(rotation - 90.0f);
            } else if (rotation > 180 - DELTA && rotation < 180) {
                degrees = Math.abs(rotation - 180.0f);
            } else if (rotation > -180 && rotation < -180 + DELTA) {
                degrees = Math.abs(180.0f + rotation);
            } else if (rotation > -90 && rotation < -90 + DELTA) {
                degrees = Math.abs(rotation + 90.0f);
            } else if (rotation > -90 - DELTA && rotation < -90) {
                degrees = Math.abs(rotation + 90.0f);
            }
        } else if (rotation > -DELTA && rotation < 0) {
            // Same windows for a zero or negative step, with the distance made negative.
            degrees = -Math.abs(rotation);
        } else if (rotation > 0 && rotation < DELTA) {
            degrees = -Math.abs(rotation);
        } else if (rotation > 90 - DELTA && rotation < 90) {
            degrees = -Math.abs(rotation - 90.0f);
        } else if (rotation > 90 && rotation < 90 + DELTA) {
            degrees = -Math.abs(rotation - 90.0f);
        } else if (rotation > 180 - DELTA && rotation < 180) {
            degrees = -Math.abs(rotation - 180.0f);
        } else if (rotation > -180 && rotation < -180 + DELTA) {
            degrees = -Math.abs(180.0f + rotation);
        } else if (rotation > -90 && rotation < -90 + DELTA) {
            degrees = -Math.abs(rotation + 90.0f);
        } else if (rotation > -90 - DELTA && rotation < -90) {
            degrees = -Math.abs(rotation + 90.0f);
        }

        // Once snapped, hold the angle until the accumulated rotation exceeds the threshold
        float applied;
        // SNAP is 0 here, so this tests for an exact right angle; it then becomes the 10-degree
        // hold. At 90, steps of 3, 3 and 3 sum to 9 and apply nothing; a fourth makes 12 and
        // applies its 3 degrees. Leaving the angle clears the sum.
        if (rotation % 90.0f == SNAP) {
            this.rotateSnapped = true;
            SNAP = 10;
            this.snapAccumRotate += degrees;
            if (Math.abs(this.snapAccumRotate) < SNAP) {
                applied = 0.0f;
            } else {
                applied = degrees;
            }
        } else {
            this.rotateSnapped = false;
            this.snapAccumRotate = 0.0f;
            applied = degrees;
        }
        // Turns the whole layer about the caller's pivot.
        this.userMatrix.postRotate(applied, px, py);
        updateMatrix();
    }

    public void scaleAt(float factor, float px, float py) {
        // Same 0.1 floor as scale, but using only the layer scale of combinedMatrix and applied to
        // the whole layer about the given pivot.
        float currentScale = MatrixUtils.getScale(this.combinedMatrix);
        float adjusted = factor;
        if (currentScale * factor < 0.1f) {
            adjusted = 0.1f / currentScale;
        }
        this.userMatrix.postScale(adjusted, adjusted, px, py);
        updateMatrix();
    }

    public void flipHorizontal() {
        // preScale mirrors in bitmap space about the crop center, before placement, so the layer
        // keeps its place in the view.
        this.imageMatrix.preScale(-1.0f, 1.0f, this.centerPoint[0], this.centerPoint[1]);
        this.flippedHorizontal = !this.flippedHorizontal;
        // Reorders the corners so each slot names the same visual corner after the mirror.
        updateCornerPoints();
        updateMatrix();
    }

    public void flipVertical() {
        this.imageMatrix.preScale(1.0f, -1.0f, this.centerPoint[0], this.centerPoint[1]);
        this.flippedVertical = !this.flippedVertical;
        updateCornerPoints();
        updateMatrix();
    }

    public void rotate90() {
        // Refreshes screenCenter so the quarter turn pivots on the crop center's current view
        // position.
        getScreenCenter();
        this.userMatrix.postRotate(90.0f, this.screenCenter[0], this.screenCenter[1]);
        updateMatrix();
    }

    public void translateWithSnap(float dx, float dy) {
        getScreenCenter();
        // Rounded so the exact center tests below can match.
        float cx = MathUtils.round(this.screenCenter[0], 3);
        float cy = MathUtils.round(this.screenCenter[1], 3);
        float viewCenterX = this.viewWidth / 2.0f;
        float viewCenterY = this.viewHeight / 2.0f;
        int SNAP = 20;

        // Pull the layer onto the view center when it comes within SNAP pixels of it
        if (dx > 0.0f) {
            // Only a move toward the center snaps, from within 20 px: with a center of 540, cx 525
            // and dx 4, dx becomes 15 and the layer lands on 540.
            if (cx < viewCenterX && cx > viewCenterX - SNAP) {
                dx = viewCenterX - cx;
            }
        } else if (cx > viewCenterX && cx < SNAP + viewCenterX) {
            dx = viewCenterX - cx;
        }

        if (dy > 0.0f) {
            if (cy < viewCenterY && cy > viewCenterY - SNAP) {
                dy = viewCenterY - cy;
            }
        } else if (cy > viewCenterY && cy < SNAP + viewCenterY) {
            dy = viewCenterY - cy;
        }

        float applyDx = dx;
        float applyDy = dy;

        // SNAP now serves as a 40 px hold: while exactly centered, movement is summed and dropped
        // until the sum reaches 40, then applied in full; off center the sum is cleared. The Y
        // axis works the same way.
        if (cx == viewCenterX) {
            this.centeredX = true;
            SNAP = 40;
            this.snapAccumX += dx;
            if (Math.abs(this.snapAccumX) < SNAP) {
                applyDx = 0.0f;
            }
        } else {
            this.centeredX = false;
            this.snapAccumX = 0.0f;
        }

        if (cy == viewCenterY) {
            this.centeredY = true;
            SNAP = 40;
            this.snapAccumY += dy;
            if (Math.abs(this.snapAccumY) < SNAP) {
                applyDy = 0.0f;
            }
        } else {
            this.centeredY = false;
            this.snapAccumY = 0.0f;
        }

        this.userMatrix.postTranslate(applyDx, applyDy);
        updateMatrix();
    }

    public void randomize(Random random) {
        // Starts from an identity userMatrix so repeated calls do not stack.
        this.userMatrix.reset();
        updateMatrix();
        int size = ScreenUtils.getScreenWidth(this.activity);
        // Fits the square, screen-width layout space into the view before adding jitter.
        layoutInView(this.viewWidth, this.viewHeight, size, size);
        Matrix randomMatrix = new SafeMatrix();
        // nextInt(3) - 1 is -1, 0 or 1, giving scale 0.9, 1.0 or 1.1, rotation -10, 0 or 10
        // degrees and each offset -24dp, 0 or +24dp.
        float scale = 1.0f + (random.nextInt(3) - 1) / 10.0f;
        float rotation = (random.nextInt(3) - 1) * 10.0f;
        float offsetX = (random.nextInt(3) - 1) * DensityUtil.dp2px(this.activity, 24.0f);
        float offsetY = (random.nextInt(3) - 1) * DensityUtil.dp2px(this.activity, 24.0f);
        float[] center = getScreenCenter();
        // Scale and rotation pivot on the crop center in the view, so only the offsets shift the
        // layer.
        randomMatrix.setScale(scale, scale, center[0], center[1]);
        randomMatrix.postRotate(rotation, center[0], center[1]);
        randomMatrix.postTranslate(offsetX, offsetY);
        this.userMatrix.postConcat(randomMatrix);
        updateMatrix();
    }

    public void updateCropRect() {
        // With no bitmap, cropRect, placement and paths keep their old values.
        if (this.bitmap == null) {
            return;
        }
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        float imageRatio = (float) width / height;
        // Type 0 shows the whole bitmap; other types cut the largest centered rectangle with the
        // shape's aspect ratio.
        if (this.layoutInfo.getType() == 0) {
            this.cropRect.set(0.0f, 0.0f, width, height);
        } else {
            SvgPathData shapeData = SvgShapeLoader.parseSvgDocument(this.activity, this.layoutInfo.getType());
            // Like imageRatio, this ratio is width over height; the insets below use the same
            // convention.
            float shapeRatio = (float) shapeData.getWidth() / shapeData.getHeight();
            float inset;
            // Wider than the shape, so left and right are trimmed: a 400x200 bitmap and a square
            // shape give inset (400 - 200) / 2 = 100 and cropRect 100,0,300,200.
            if (imageRatio > shapeRatio) {
                inset = (width - shapeRatio * height) / 2.0f;
                this.cropRect.set(inset, 0.0f, width - inset, height);
            } else {
                // Otherwise top and bottom are trimmed: 200x400 with a square shape gives cropRect
                // 0,100,200,300.
                inset = (height - width / shapeRatio) / 2.0f;
                this.cropRect.set(0.0f, inset, width, height - inset);
            }
        }
        float density = ScreenUtils.getScreenWidth(this.activity);
        // Makes the crop width getSize() screen widths: size 0.5 on a 1080 px screen with a 200 px
        // crop gives 540 / 200 = 2.7.
        float scale = (this.layoutInfo.getSize() * density) / this.cropRect.width();
        float cx = this.layoutInfo.getCenterX() * density;
        float cy = this.layoutInfo.getCenterY() * density;
        // The bitmap center moves onto the layout center first so the scale and rotation after it
        // pivot there; cropRect is centered in the bitmap, so it lands centered too.
        this.imageMatrix.setTranslate(cx - (width / 2.0f), cy - (height / 2.0f));
        this.imageMatrix.postScale(scale, scale, cx, cy);
        this.imageMatrix.postRotate(this.layoutInfo.getRotate(), cx, cy);
        this.clipPath.reset();
        this.clipPath.addPath(SvgShapeLoader.createShapePath(this.activity, this.layoutInfo.getType(), this.cropRect, this.layoutInfo.getRadius()));
        // The outline runs 1 px outside the crop in bitmap units; draw clips to clipPath, so only
        // the stroke's inner side shows.
        RectF expanded = new RectF();
        expanded.set(this.cropRect);
        expanded.inset(-1.0f, -1.0f);
        this.outlinePath.reset();
        this.outlinePath.addPath(SvgShapeLoader.createShapePath(this.activity, this.layoutInfo.getType(), expanded, this.layoutInfo.getRadius()));
    }

    private boolean flippedHorizontal;
    private boolean flippedVertical;

    public void updateCornerPoints() {
        if (this.bitmap == null) {
            return;
        }
        // Corner order below follows the flips: horizontal swaps left and right, vertical swaps
        // top and bottom, so the slots keep top-left, top-right, bottom-left, bottom-right as seen
        // after the mirror.
        this.centerPoint[0] = this.cropRect.centerX();
        this.centerPoint[1] = this.cropRect.centerY();
        if (!this.flippedHorizontal) {
            if (!this.flippedVertical) {
                this.cornerPoints[0] = this.cropRect.left;
                this.cornerPoints[1] = this.cropRect.top;
                this.cornerPoints[2] = this.cropRect.right;
                this.cornerPoints[3] = this.cropRect.top;
                this.cornerPoints[4] = this.cropRect.left;
                this.cornerPoints[5] = this.cropRect.bottom;
                this.cornerPoints[6] = this.cropRect.right;
                this.cornerPoints[7] = this.cropRect.bottom;
            } else {
                this.cornerPoints[0] = this.cropRect.left;
                this.cornerPoints[1] = this.cropRect.bottom;
                this.cornerPoints[2] = this.cropRect.right;
                this.cornerPoints[3] = this.cropRect.bottom;
                this.cornerPoints[4] = this.cropRect.left;
                this.cornerPoints[5] = this.cropRect.top;
                this.cornerPoints[6] = this.cropRect.right;
                this.cornerPoints[7] = this.cropRect.top;
            }
        } else if (!this.flippedVertical) {
            this.cornerPoints[0] = this.cropRect.right;
            this.cornerPoints[1] = this.cropRect.top;
            this.cornerPoints[2] = this.cropRect.left;
            this.cornerPoints[3] = this.cropRect.top;
            this.cornerPoints[4] = this.cropRect.right;
            this.cornerPoints[5] = this.cropRect.bottom;
            this.cornerPoints[6] = this.cropRect.left;
            this.cornerPoints[7] = this.cropRect.bottom;
        } else {
            this.cornerPoints[0] = this.cropRect.right;
            this.cornerPoints[1] = this.cropRect.bottom;
            this.cornerPoints[2] = this.cropRect.left;
            this.cornerPoints[3] = this.cropRect.bottom;
            this.cornerPoints[4] = this.cropRect.right;
            this.cornerPoints[5] = this.cropRect.top;
            this.cornerPoints[6] = this.cropRect.left;
            this.cornerPoints[7] = this.cropRect.top;
        }
    }

    public boolean isRotateSnapped() {
        return this.rotateSnapped;
    }

    public boolean isCenteredX() {
        return this.centeredX;
    }

    public boolean isCenteredY() {
        return this.centeredY;
    }

    public boolean isOutlineEnabled() {
        return this.outlineEnabled;
    }

    public void draw(Canvas canvas, boolean drawOutline) {
        if (this.bitmap == null) {
            return;
        }
        canvas.save();
        // Everything below is drawn in bitmap pixels through combinedMatrix: clip first, then the
        // bitmap offset inside it by contentMatrix.
        canvas.concat(this.combinedMatrix);
        canvas.clipPath(this.clipPath);
        canvas.drawBitmap(this.bitmap, this.contentMatrix, this.bitmapPaint);
        // A color of 0 or a width of 0 skips the outline.
        if (drawOutline && this.strokeColor != 0 && this.strokeWidth > 0) {
            float scale = MatrixUtils.getScale(this.combinedMatrix);
            // Divides out the layer scale so the outline stays strokeWidth pixels in the view: 14
            // px at scale 2 is drawn as 7 bitmap units.
            this.strokePaint.setStrokeWidth(this.strokeWidth / scale);
            canvas.drawPath(this.outlinePath, this.strokePaint);
        }
        canvas.restore();
    }

    public void drawWithBounds(Canvas canvas, Paint boundsPaint) {
        if (this.bitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(this.combinedMatrix);
        canvas.clipPath(this.clipPath);
        // White under the bitmap fills any part of the clip the panned bitmap does not cover.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(this.bitmap, this.contentMatrix, this.bitmapPaint);
        if (this.strokeColor != 0 && this.strokeWidth > 0) {
            float scale = MatrixUtils.getScale(this.combinedMatrix);
            this.strokePaint.setStrokeWidth(this.strokeWidth / scale);
            canvas.drawPath(this.outlinePath, this.strokePaint);
        }
        canvas.restore();
        // After restore, the full bitmap rectangle is mapped through contentMatrix then
        // combinedMatrix and stroked in view space, showing the bitmap's extent beyond the clip.
        this.tempMatrix.set(this.contentMatrix);
        this.tempMatrix.postConcat(this.combinedMatrix);
        this.boundsPath.reset();
        this.boundsPath.addRect(0.0f, 0.0f, this.bitmap.getWidth(), this.bitmap.getHeight(), Path.Direction.CW);
        this.boundsPath.transform(this.tempMatrix);
        canvas.drawPath(this.boundsPath, boundsPaint);
    }

    public void drawUnclipped(Canvas canvas) {
        canvas.concat(this.combinedMatrix);
        // Draws the bitmap through both matrices with no clip or outline.
        canvas.drawBitmap(this.bitmap, this.contentMatrix, this.bitmapPaint);
        canvas.restore();
    }

    /**
     * Adds to userMatrix as if the imageW by imageH space were scaled by s = min(viewW, viewH) /
     * min(imageW, imageH) about its center and centered in the view; a point at c ends at s * (c -
     * imageW / 2) + viewW / 2. With a 1080 space, a 540x800 view and a center at 540,300, s is 0.5
     * and the center moves to 270,280.
     */
    public void layoutInView(int viewW, int viewH, int imageW, int imageH) {
        this.viewWidth = viewW;
        this.viewHeight = viewH;
        float[] center = getScreenCenter();
        float scale = (float) Math.min(viewW, viewH) / Math.min(imageW, imageH);
        this.userMatrix.postScale(scale, scale, center[0], center[1]);
        float tx = center[0] - (imageW / 2.0f);
        float ty = center[1] - (imageH / 2.0f);
        float deltaX = (viewW - imageW) / 2.0f + ((scale - 1.0f) * tx);
        float deltaY = (viewH - imageH) / 2.0f + ((scale - 1.0f) * ty);
        this.userMatrix.postTranslate(deltaX, deltaY);
        updateMatrix();
    }

    public void resetBaseMatrix() {
        this.baseMatrix.reset();
        updateMatrix();
    }

    public void resetGestureMatrix() {
        this.gestureMatrix.reset();
        updateMatrix();
    }

    /**
     * Folds the finished gesture into baseMatrix so the next gesture starts from identity;
     * resetGestureMatrix discards it instead.
     */
    public void commitGesture() {
        this.baseMatrix.postConcat(this.gestureMatrix);
        this.gestureMatrix.reset();
        updateMatrix();
    }

    public void setBitmap(Bitmap bitmap, boolean fillView) {
        // Order matters: cropRect and imageMatrix first, corners and center from cropRect next,
        // then updateMatrix, since layoutInView reads the view center through combinedMatrix.
        this.bitmap = bitmap;
        updateCropRect();
        updateCornerPoints();
        updateMatrix();
        if (fillView) {
            // Screen width for both sides, matching the screen-width scale updateCropRect gives
            // layout values.
            int maxDimension = ScreenUtils.getScreenWidth(this.activity);
            layoutInView(this.viewWidth, this.viewHeight, maxDimension, maxDimension);
        }
    }

    public void setStrokeColor(int color, boolean enabled) {
        // outlineEnabled is only stored; draw decides from the color, the width and its own flag.
        this.strokeColor = color;
        this.outlineEnabled = enabled;
        this.strokePaint.setColor(color);
    }

    public void setStrokePercent(int percent) {
        this.strokePercent = percent;
        // Integer division truncates; a percent of 0 gives width 0, which draw skips.
        this.strokeWidth = (this.strokePercent * this.baseStrokeWidth) / 100;
        this.strokePaint.setStrokeWidth(this.strokeWidth);
    }
}
