/*
 * Keeps one photo cell of a collage: the cell's outline and clip region come from the layout type
 * and frameBounds, and the photo is placed by displayMatrix, built as baseMatrix (cover or
 * whole-image scale), then transformMatrix (committed moves, scales, flips and turns), then
 * extraMatrix (pending zoom and rotation). Gesture methods edit one of those three and call
 * updateDisplayMatrix, and drags and turns snap to the frame centre and to right angles. Callers
 * write frameBounds through getBounds and then call refresh.
 */
package com.prisario.photoeditor.view.collage;

import app.animation.MathUtils;
import app.animation.MatrixUtils;
import app.resources.ResIdsTable;
import app.shape.ShapePaths;
import photo.editor.matrix.SafeMatrix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.template.LayoutInfo;
import com.prisario.photoeditor.view.collage.template.Template;
import com.mirezo.library.DensityUtil;

public class PhotoCollageItem implements CollageItem {

    private CollageActivity activity;
    private CollageView collageView;
    private Template template;
    private LayoutInfo layoutInfo;
    /**
     * True while baseMatrix holds cropMatrix instead of fitMatrix; computeFitMatrices reads it so
     * the chosen mode survives a resize or a new bitmap.
     */
    private boolean flipped;

    private RectF frameBounds;
    /**
     * The bitmap's rectangle mapped through displayMatrix; its centre is the pivot for flips,
     * zooms and rotations of the photo.
     */
    private RectF imageBounds = new RectF();
    /**
     * frameBounds grown by one pixel on each side, used as the outline of the border path.
     */
    private RectF expandedFrameBounds;

    private Path clipPath;
    private Path borderPath;

    /**
     * The view's full rectangle, which limits clipRegion to the area the view covers.
     */
    private Region viewRegion;
    private Region clipRegion;
    private Matrix displayMatrix;
    private Matrix fitMatrix;
    private Matrix cropMatrix;
    private Matrix baseMatrix;
    private Matrix transformMatrix;

    /**
     * Pending zoom and rotation, kept apart from transformMatrix until applyExtraTransform folds
     * it in or resetExtraTransform drops it.
     */
    private Matrix extraMatrix = new SafeMatrix();
    private Bitmap bitmap;

    private Paint backgroundPaint;
    private Paint bitmapPaint;
    private Paint borderPaint;
    private int borderColor = 0;
    private float borderWidth;

    /**
     * Angle already put into extraMatrix by setRotation, so the next call adds only the
     * difference.
     */
    private float rotation;
    private int width;
    private int height;
    private Drawable iconDrawable;
    /**
     * -1 until setIndex assigns a position.
     */
    private int index = -1;
    private boolean horizontalSnapped;
    private boolean verticalSnapped;
    /**
     * Drag distance gathered while the photo sits on the frame centre; see moveBy.
     */
    private float snapOffsetX;
    private float snapOffsetY;
    private boolean rotationSnapped;
    /**
     * Turn gathered while the photo sits on a right angle; see rotateBy.
     */
    private float rotationAccumulator;

    public PhotoCollageItem(CollageActivity activity, CollageView collageView, Template template, LayoutInfo layoutInfo, int width, int height) {
        this.activity = activity;
        this.collageView = collageView;
        this.template = template;
        this.layoutInfo = layoutInfo;
        this.width = width;
        this.height = height;
        this.frameBounds = new RectF();
        this.expandedFrameBounds = new RectF();
        this.clipPath = new Path();
        this.borderPath = new Path();
        this.viewRegion = new Region();
        this.clipRegion = new Region();
        this.displayMatrix = new SafeMatrix();
        this.fitMatrix = new SafeMatrix();
        this.cropMatrix = new SafeMatrix();
        this.baseMatrix = new SafeMatrix();
        this.transformMatrix = new SafeMatrix();
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        // Opaque light grey fill for the shape while no photo is set.
        this.backgroundPaint.setColor(0xffe5e5e5);
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        // Placeholder icon for an empty cell; it gets its bounds in updatePath.
        this.iconDrawable = VectorDrawableCompat.create(activity.getResources(), ResIdsTable.emptySlotIcon, null);
    }

    @Override
    public boolean isHorizontalSnapped() {
        return horizontalSnapped;
    }

    @Override
    public boolean canBottomAdjust() {
        return layoutInfo.isCanBottomAdjust();
    }

    @Override
    public void flipHorizontal() {
        // Mirrors about the photo's current centre, so it flips in place instead of about the
        // canvas origin.
        transformMatrix.postScale(-1, 1, imageBounds.centerX(), imageBounds.centerY());
        updateDisplayMatrix();
    }

    @Override
    public boolean isRotationSnapped() {
        return rotationSnapped;
    }

    @Override
    public void toggleFitMode() {
        // displayMatrix matches fitMatrix when baseMatrix is fitMatrix and the other two matrices
        // add nothing; then the photo switches to crop, otherwise (cropped, moved or zoomed) it
        // returns to fit with committed gestures cleared. extraMatrix is not cleared here.
        if (displayMatrix.equals(fitMatrix)) {
            baseMatrix.set(cropMatrix);
            flipped = true;
        } else {
            baseMatrix.set(fitMatrix);
            flipped = false;
        }
        transformMatrix.reset();
        updateDisplayMatrix();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Both base matrices depend on the bitmap's size, so they are rebuilt before the display
        // matrix.
        computeFitMatrices();
        updateDisplayMatrix();
    }

    @Override
    public void moveLeft() {
        // Ten view pixels, since the translation is applied after baseMatrix.
        transformMatrix.postTranslate(-10, 0);
        updateDisplayMatrix();
    }

    @Override
    public void resetExtraTransform() {
        extraMatrix.reset();
        rotation = 0;
        updateDisplayMatrix();
    }

    @Override
    public void applyExtraTransform() {
        // Base, transform, extra gives the same product as base, then transform·extra, then
        // identity, so the photo stays put and no display update is needed.
        transformMatrix.postConcat(extraMatrix);
        extraMatrix.reset();
        rotation = 0;
    }

    @Override
    public void scaleBy(float scale, float focusX, float focusY) {
        // Clamps the committed scale, as MatrixUtils reports it, at 0.1: a current 0.2 asked to
        // scale by 0.4 would give 0.08, so scale becomes 0.5 and the result is exactly 0.1.
        float currentScale = MatrixUtils.getScale(transformMatrix);
        if (currentScale * scale < 0.1f) {
            scale = 0.1f / currentScale;
        }
        transformMatrix.postScale(scale, scale, focusX, focusY);
        updateDisplayMatrix();
    }

    @Override
    public Region getClipRegion() {
        return clipRegion;
    }

    @Override
    public Matrix getDisplayMatrix() {
        return displayMatrix;
    }

    @Override
    public void zoomOut() {
        // Pending 10% shrink about the photo centre; zoomIn grows by 10% the same way.
        extraMatrix.postScale(0.9f, 0.9f, imageBounds.centerX(), imageBounds.centerY());
        updateDisplayMatrix();
    }

    @Override
    public void moveDown() {
        transformMatrix.postTranslate(0, 10);
        updateDisplayMatrix();
    }

    @Override
    public void rotate90() {
        // Quarter turn kept in extraMatrix, so resetExtraTransform can undo it.
        extraMatrix.postRotate(90f, imageBounds.centerX(), imageBounds.centerY());
        updateDisplayMatrix();
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        refresh();
    }

    @Override
    public void drawContent(Canvas canvas, boolean drawBorder) {
        // With no photo, the cell shows the grey shape and the centred icon instead.
        if (bitmap == null) {
            canvas.drawPath(clipPath, backgroundPaint);
            iconDrawable.draw(canvas);
            return;
        }
        canvas.save();
        // Clipping to the cell's shape hides whatever part of the scaled photo lies outside it.
        canvas.clipPath(clipPath);
        canvas.drawBitmap(bitmap, displayMatrix, bitmapPaint);
        canvas.restore();
        // A transparent colour or a zero width turns the border off.
        if (drawBorder && borderColor != Color.TRANSPARENT && borderWidth > 0) {
            canvas.save();
            // The stroke is centred on borderPath and clipped to its inside, so only half the
            // width shows; as borderPath sits one pixel outside the clip path, a 10-pixel width
            // covers about 4 pixels of the photo edge.
            canvas.clipPath(borderPath);
            canvas.drawPath(borderPath, borderPaint);
            canvas.restore();
        }
    }

    public void computeFitMatrices() {
        if (bitmap == null) return;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float bitmapRatio = (float) bitmapWidth / bitmapHeight;
        // Frame sizes are truncated to whole pixels, so 99.7 becomes 99.
        int frameWidth = (int) frameBounds.width();
        int frameHeight = (int) frameBounds.height();
        float frameRatio = (float) frameWidth / frameHeight;
        // Translation that puts the bitmap's centre on the frame centre; both matrices start from
        // it and then scale about that centre.
        float dx = frameBounds.centerX() - bitmapWidth / 2f;
        float dy = frameBounds.centerY() - bitmapHeight / 2f;
        float fitScale;
        float cropScale;
        // fitScale makes the photo cover the frame and cropScale makes all of it fit inside: a
        // 400x200 photo in a 100x100 frame gets fitScale 100/200 = 0.5, giving 200x100 with the
        // sides clipped, and cropScale 100/400 = 0.25, giving 100x50 with bands above and below.
        if (bitmapRatio > frameRatio) {
            fitScale = frameHeight / (float) bitmapHeight;
            cropScale = frameWidth / (float) bitmapWidth;
        } else {
            fitScale = frameWidth / (float) bitmapWidth;
            cropScale = frameHeight / (float) bitmapHeight;
        }
        fitMatrix.setTranslate(dx, dy);
        fitMatrix.postScale(fitScale, fitScale, frameBounds.centerX(), frameBounds.centerY());
        cropMatrix.setTranslate(dx, dy);
        cropMatrix.postScale(cropScale, cropScale, frameBounds.centerX(), frameBounds.centerY());
        // The new base keeps the mode last chosen by toggleFitMode or resetToFit.
        if (flipped) {
            baseMatrix.set(cropMatrix);
        } else {
            baseMatrix.set(fitMatrix);
        }
    }

    public void updateDisplayMatrix() {
        if (bitmap == null) return;
        displayMatrix.reset();
        displayMatrix.set(baseMatrix);
        // Bitmap points go through the base placement first, then committed gestures, then pending
        // ones, all in view coordinates.
        displayMatrix.postConcat(transformMatrix);
        displayMatrix.postConcat(extraMatrix);
        // imageBounds is the axis-aligned box around the mapped bitmap, so after a turn it is
        // larger than the photo but keeps the same centre.
        imageBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        displayMatrix.mapRect(imageBounds);
    }

    @Override
    public void updatePath() {
        clipPath.reset();
        clipPath.addPath(ShapePaths.createShape(activity, layoutInfo.getType(), frameBounds, collageView.getRadius()));
        expandedFrameBounds.set(frameBounds);
        // A negative inset grows the rectangle by one pixel per side.
        expandedFrameBounds.inset(-1, -1);
        borderPath.reset();
        borderPath.addPath(ShapePaths.createShape(activity, layoutInfo.getType(), expandedFrameBounds, collageView.getRadius()));
        // Intersecting the shape with the view rectangle turns the clip path into a pixel region.
        viewRegion.set(new Rect(0, 0, width, height));
        clipRegion.setPath(clipPath, viewRegion);
        // The icon spans twice this 20dp size, centred on the frame.
        int size = DensityUtil.dpToPx(activity, 20);
        iconDrawable.setBounds((int) (frameBounds.centerX() - size), (int) (frameBounds.centerY() - size), (int) (frameBounds.centerX() + size), (int) (frameBounds.centerY() + size));
    }

    @Override
    public RectF getBounds() {
        return frameBounds;
    }

    @Override
    public void flipVertical() {
        transformMatrix.postScale(1, -1, imageBounds.centerX(), imageBounds.centerY());
        updateDisplayMatrix();
    }

    @Override
    public void moveUp() {
        transformMatrix.postTranslate(0, -10);
        updateDisplayMatrix();
    }

    @Override
    public boolean canTopAdjust() {
        return layoutInfo.isCanTopAdjust();
    }

    @Override
    public PointF getRightAnchor() {
        // A new PointF each call, at the middle of the right edge.
        return new PointF(frameBounds.right, frameBounds.centerY());
    }

    @Override
    public boolean canLeftAdjust() {
        return layoutInfo.isCanLeftAdjust();
    }

    @Override
    public Path getPath() {
        return clipPath;
    }

    @Override
    public void rotateBy(float degrees, float focusX, float focusY) {
        // Rounding to three decimals lets an angle that sits on a right angle up to float error
        // test as exact in the % 90 check below.
        float currentRotation = MathUtils.round(MatrixUtils.getRotation(transformMatrix), 3);
        float adjustedDegrees = 0;
        // Within 5 degrees of a right angle, turn exactly onto it
        if (degrees > 0) {
            // Each step becomes the distance to the nearby multiple of 90 with the gesture's sign
            // kept: at 87.5 degrees a step of +2 becomes +2.5. Exact values such as 0, 5 or 90
            // match no range and leave the step unchanged.
            if (currentRotation > -5 && currentRotation < 0) {
                degrees = Math.abs(currentRotation);
            } else if (currentRotation > 0 && currentRotation < 5) {
                degrees = Math.abs(currentRotation);
            } else if (currentRotation > 85 && currentRotation < 90) {
                degrees = Math.abs(currentRotation - 90);
            } else if (currentRotation > 90 && currentRotation < 95) {
                degrees = Math.abs(currentRotation - 90);
            } else if (currentRotation > 175 && currentRotation < 180) {
                degrees = Math.abs(currentRotation - 180);
            } else if (currentRotation > -180 && currentRotation < -175) {
                degrees = Math.abs(currentRotation + 180);
            } else if (currentRotation > -90 && currentRotation < -85) {
                degrees = Math.abs(currentRotation + 90);
            } else if (currentRotation > -95 && currentRotation < -90) {
                degrees = Math.abs(currentRotation + 90);
            }
        } else {
            if (currentRotation > -5 && currentRotation < 0) {
                degrees = -Math.abs(currentRotation);
            } else if (currentRotation > 0 && currentRotation < 5) {
                degrees = -Math.abs(currentRotation);
            } else if (currentRotation > 85 && currentRotation < 90) {
                degrees = -Math.abs(currentRotation - 90);
            } else if (currentRotation > 90 && currentRotation < 95) {
                degrees = -Math.abs(currentRotation - 90);
            } else if (currentRotation > 175 && currentRotation < 180) {
                degrees = -Math.abs(currentRotation - 180);
            } else if (currentRotation > -180 && currentRotation < -175) {
                degrees = -Math.abs(currentRotation + 180);
            } else if (currentRotation > -90 && currentRotation < -85) {
                degrees = -Math.abs(currentRotation + 90);
            } else if (currentRotation > -95 && currentRotation < -90) {
                degrees = -Math.abs(currentRotation + 90);
            }
        }
        // At a right angle, hold still until the accumulated turn reaches 10 degrees
        if (currentRotation % 90 == 0) {
            // Only the current step turns once the sum reaches 10: with steps of 3 the sums 3, 6
            // and 9 are held, and the fourth step turns 3 degrees.
            rotationSnapped = true;
            rotationAccumulator += degrees;
            if (!(Math.abs(rotationAccumulator) < 10)) {
                adjustedDegrees = degrees;
            }
        } else {
            rotationSnapped = false;
            // Leaving a right angle clears the gathered turn, so each new snap starts from zero.
            rotationAccumulator = 0;
            adjustedDegrees = degrees;
        }
        // Turns about the gesture focus, not the photo centre.
        transformMatrix.postRotate(adjustedDegrees, focusX, focusY);
        updateDisplayMatrix();
    }

    @Override
    public PointF getLeftAnchor() {
        return new PointF(frameBounds.left, frameBounds.centerY());
    }

    @Override
    public Matrix getTransform() {
        return transformMatrix;
    }

    @Override
    public boolean canRightAdjust() {
        return layoutInfo.isCanRightAdjust();
    }

    @Override
    public void setRotation(float angle) {
        float delta = angle - rotation;
        // Only the change is applied: going from 30 to 45 degrees adds 15 about the photo centre.
        extraMatrix.postRotate(delta, imageBounds.centerX(), imageBounds.centerY());
        rotation = angle;
        updateDisplayMatrix();
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public void setBorderColor(int color) {
        borderColor = color;
        borderPaint.setColor(color);
    }

    @Override
    public void moveBy(float dx, float dy) {
        // Offsets of the photo centre from the frame centre as MatrixUtils works them out from
        // transformMatrix, rounded to three decimals so a centred photo tests as exactly zero.
        float offsetX = MathUtils.round(MatrixUtils.getCenterOffsetX(transformMatrix, frameBounds), 3);
        float offsetY = MathUtils.round(MatrixUtils.getCenterOffsetY(transformMatrix, frameBounds), 3);
        // Within 20 pixels of the frame centre, move exactly onto it
        if (dx > 0 ? offsetX < 0 && offsetX > -20 : offsetX > 0 && offsetX < 20) {
            // When the step's sign is opposite to an offset under 20 pixels, the step becomes the
            // rest of the distance: an offset of -12 with dx 3 gives dx 12.
            dx = 0 - offsetX;
        }
        if (dy > 0 ? offsetY < 0 && offsetY > -20 : offsetY > 0 && offsetY < 20) {
            dy = 0 - offsetY;
        }
        // When centred, hold still until the accumulated drag reaches 40 pixels
        if (offsetX == 0) {
            // Only the current step moves once the gathered drag reaches 40: steps of 15 give sums
            // 15 and 30, both held, then 45 moves 15.
            horizontalSnapped = true;
            snapOffsetX += dx;
            if (Math.abs(snapOffsetX) < 40) {
                dx = 0;
            }
        } else {
            horizontalSnapped = false;
            // Off centre, the gathered drag is cleared.
            snapOffsetX = 0;
        }
        if (offsetY == 0) {
            verticalSnapped = true;
            snapOffsetY += dy;
            if (Math.abs(snapOffsetY) < 40) {
                dy = 0;
            }
        } else {
            verticalSnapped = false;
            snapOffsetY = 0;
        }
        // The translation comes after baseMatrix, so dx and dy are view pixels.
        transformMatrix.postTranslate(dx, dy);
        updateDisplayMatrix();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void moveRight() {
        transformMatrix.postTranslate(10, 0);
        updateDisplayMatrix();
    }

    @Override
    public PointF getTopAnchor() {
        return new PointF(frameBounds.centerX(), frameBounds.top);
    }

    @Override
    public PointF getBottomAnchor() {
        return new PointF(frameBounds.centerX(), frameBounds.bottom);
    }

    @Override
    public void resetToFit() {
        // Unlike toggleFitMode this always ends in fit mode; extraMatrix is left as is.
        baseMatrix.set(fitMatrix);
        flipped = false;
        transformMatrix.reset();
        updateDisplayMatrix();
    }

    @Override
    public void zoomIn() {
        extraMatrix.postScale(1.1f, 1.1f, imageBounds.centerX(), imageBounds.centerY());
        updateDisplayMatrix();
    }

    @Override
    public void refresh() {
        // updateDisplayMatrix must follow computeFitMatrices, since it copies baseMatrix, which
        // that call rebuilds from frameBounds and the bitmap.
        updatePath();
        computeFitMatrices();
        updateDisplayMatrix();
    }

    @Override
    public boolean isVerticalSnapped() {
        return verticalSnapped;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setBorderWidth(float width) {
        // Used as given, so the visible border is about half this width less the one-pixel gap
        // described in drawContent.
        borderWidth = width;
        borderPaint.setStrokeWidth(borderWidth);
    }
}
