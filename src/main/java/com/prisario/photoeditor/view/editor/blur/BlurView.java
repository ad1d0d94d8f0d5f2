/*
 * Shows a photo fitted and centred in the view and lays a blurred copy over it, either only inside
 * or only outside a mask that the user shapes by touch. The container draws originalBitmap through
 * originalMatrix. One of three child views then builds its mask (an oval, a band or freehand
 * strokes) in an offscreen layer and composites blurBitmap through that mask with a Porter-Duff
 * mode. The children read the outer fields directly: both bitmaps, originalMatrix, bitmapRect, the
 * xfermodes, showOriginal and isBlurSelectArea. Freehand strokes sit on undo and redo stacks whose
 * sizes are reported through StackChangedListener.
 */
package com.prisario.photoeditor.view.editor.blur;

import app.animation.MatrixUtils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.gesture.CustomGestureDetector;
import com.welmerix.common.view.gesture.ScaleGestureDetector;
import com.welmerix.common.view.gesture.RotateGestureListener;
import com.welmerix.common.view.gesture.ScaleListener;
import com.welmerix.common.view.gesture.ScrollListener;

import java.util.ArrayList;
import java.util.List;

import photo.editor.matrix.SafeMatrix;

public class BlurView extends FrameLayout {
    /**
     * Called by ManualAreaView when a stroke is committed, undone or redone. It is called without
     * a null check, so it must be set before any manual stroke ends.
     */
    private StackChangedListener onManualStackChangedListener;
    /**
     * When true, every child's onDraw returns at once, so only the original photo drawn in
     * dispatchDraw is visible.
     */
    private boolean showOriginal;
    private Bitmap originalBitmap;
    /**
     * Children draw this with originalMatrix, the matrix fitted to originalBitmap, so it lines up
     * with the photo only when both bitmaps have the same size.
     */
    private Bitmap blurBitmap;
    /**
     * Holds the latest guide fade; each showGuide or hideGuide replaces it without cancelling the
     * previous animation.
     */
    private ObjectAnimator animator;
    /**
     * Maps bitmap pixels to view coordinates; setOriginalMatrix fills it and the children reuse it
     * to place blurBitmap.
     */
    private Matrix originalMatrix = new SafeMatrix();
    /**
     * On-screen bounds of the fitted photo; every child clips its mask to it, and the round and
     * linear views clamp their centre point to it.
     */
    private RectF bitmapRect = new RectF();
    /**
     * Inside a mask layer, SRC_OUT keeps blurred pixels where the layer is empty and SRC_IN keeps
     * them where it is painted; CLEAR lets manual strokes wipe painted mask.
     */
    private PorterDuffXfermode srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    private PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * The round and linear views map true to SRC_IN, which blurs inside the shape, while the
     * manual view maps true to SRC_OUT and also inverts its eraser mapping.
     */
    private boolean isBlurSelectArea;

    /**
     * 0 selects the round view, 1 the linear view, and any other value the manual view.
     */
    private int areaType = 0;
    /**
     * Each area view is created once and kept, so switching types and back keeps each view's
     * shape, position and stroke history.
     */
    private RoundAreaView roundAreaView;
    private LinearAreaView linearAreaView;
    private ManualAreaView manualAreaView;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        roundAreaView = new RoundAreaView(context);
        linearAreaView = new LinearAreaView(context);
        manualAreaView = new ManualAreaView(context);

        // The round view is the first child, so getChildAt(0) already works in every setter before
        // setAreaType is ever called.
        addView(roundAreaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Fit-centre scaling. For a 2000x1000 bitmap (ratio 2) in a 1000x1500 view (ratio about 0.67),
     * the image is relatively wider, so the scale is 1000/2000 = 0.5, the drawn size is 1000x500,
     * and the y offset is (1500 - 500) / 2 = 500. bitmapRect becomes (0, 500, 1000, 1000).
     */
    private void setOriginalMatrix(int w, int h) {
        if (originalBitmap != null) {
            int bitmapWidth = originalBitmap.getWidth();
            int bitmapHeight = originalBitmap.getHeight();
            float ratioImg = bitmapWidth / (float) bitmapHeight;
            float ratioScreen = w / (float) h;
            // A relatively wider image fills the width and is centred vertically; otherwise it
            // fills the height and is centred horizontally.
            if (ratioImg >= ratioScreen) {
                float scale = w / (float) bitmapWidth;
                originalMatrix.setScale(scale, scale);
                originalMatrix.postTranslate(0, (h - w / ratioImg) / 2.0f);
            } else {
                float scale = h / (float) bitmapHeight;
                originalMatrix.setScale(scale, scale);
                originalMatrix.postTranslate((w - h * ratioImg) / 2.0f, 0);
            }

            // Starts from the bitmap's own bounds so that mapRect yields the photo's on-screen
            // rectangle.
            bitmapRect.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            originalMatrix.mapRect(bitmapRect);
        }
    }

    /**
     * Renders at the bitmap's own resolution and returns null until both bitmaps are set. The
     * active child draws in view coordinates and places blurBitmap through originalMatrix, so
     * adding the inverse matrix on the canvas cancels that transform and scales the mask up to
     * full size. Guide outlines are drawn too, so they appear in the result only if their alpha is
     * above zero at that moment. If showOriginal is true, the result is a plain copy of the
     * original.
     */
    public Bitmap createSaveBitmap() {
        if (originalBitmap != null && blurBitmap != null) {
            Bitmap result = Bitmap.createBitmap(originalBitmap.getWidth(),
                    originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(originalBitmap, 0, 0, null);
            // Map the child's view coordinates back onto the full-size bitmap
            SafeMatrix matrix = new SafeMatrix();
            MatrixUtils.invertMatrix(originalMatrix, matrix);
            canvas.setMatrix(matrix);
            getChildAt(0).draw(canvas);
            return result;
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Nothing is drawn underneath until originalBitmap has been set.
        if (originalBitmap != null) {
            // The photo goes underneath the children, so each child's layer of blurred pixels
            // lands on top of it.
            canvas.drawBitmap(originalBitmap, originalMatrix, null);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Removing all views first leaves exactly one child, which keeps getChildAt(0) pointing at the
     * active area view.
     */
    public void setAreaType(int areaType) {
        this.areaType = areaType;
        removeAllViews();
        if (areaType == 0) {
            addView(roundAreaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else if (areaType == 1) {
            addView(linearAreaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            addView(manualAreaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * ManualAreaView.setEraser reads this flag only when it is called, so an eraser choice made
     * earlier keeps the xfermode it picked at that time.
     */
    public void setBlurSelectArea(boolean blurSelectArea) {
        isBlurSelectArea = blurSelectArea;
        getChildAt(0).invalidate();
    }

    public void setBlurBitmap(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
        getChildAt(0).invalidate();
    }

    /**
     * Before layout, getWidth and getHeight are 0 and the matrix computed here is not usable;
     * onSizeChanged recomputes it once the view has a size, so either call order ends with a
     * correct fit.
     */
    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
        setOriginalMatrix(getWidth(), getHeight());
        getChildAt(0).invalidate();
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        getChildAt(0).invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputing here keeps bitmapRect and originalMatrix in step with the new view size. The
        // children's stored centre points are not remapped.
        setOriginalMatrix(w, h);
    }

    /**
     * The manual undo, redo, size and eraser calls go to the manual view even when another area
     * type is showing.
     */
    public void manualUndo() {
        manualAreaView.undo();
    }

    public void manualRedo() {
        manualAreaView.redo();
    }

    public void setManualPathSize(int progress) {
        manualAreaView.setPathWidthProgress(progress);
    }

    public void setManualEraser(boolean eraser) {
        manualAreaView.setEraser(eraser);
    }

    /**
     * The animator finds setAlpha(int) through the property name "alpha" with int values and steps
     * it from 0 to 255 over 200 ms, which fades in the guide outlines.
     */
    public void showGuide() {
        animator = ObjectAnimator.ofInt(this, "alpha", 0, 255);
        animator.setDuration(200);
        animator.start();
    }

    public void hideGuide() {
        animator = ObjectAnimator.ofInt(this, "alpha", 255, 0);
        animator.setDuration(200);
        animator.start();
    }

    @SuppressLint("AnimatorKeep")
    public void setAlpha(int alpha) {
        View view = getChildAt(0);
        if (view instanceof RoundAreaView) {
            roundAreaView.setGuidePaintAlpha(alpha);
        } else if (view instanceof LinearAreaView) {
            linearAreaView.setGuidePaintAlpha(alpha);
        } else {
            manualAreaView.setGuidePaintAlpha(alpha);
        }
    }

    /**
     * Masks an oval that the user drags with a scroll, resizes with a scale gesture and turns with
     * a rotate gesture.
     */
    class RoundAreaView extends View {

        private Paint blurPaint, bitmapPaint, guidePaint;
        private DashPathEffect dashPathEffect;
        private CustomGestureDetector customGestureDetector;
        private PointF centerPoint = new PointF();
        private RectF ovalRect = new RectF();
        private RectF tempRect = new RectF();
        private float ovalWidth, ovalHeight;
        private float ovalRotate;
        private float blurRadius;

        public RoundAreaView(Context context) {
            super(context);
            // BlurMaskFilter is not applied under hardware acceleration, so this view renders in
            // software.
            setLayerType(LAYER_TYPE_SOFTWARE, null);

            ovalWidth = DensityUtil.dipToPx(context, 200);
            ovalHeight = DensityUtil.dipToPx(context, 200);
            // The feather radius is one twelfth of the oval's shorter side; for the initial square
            // that is the 200-dp pixel value divided by 12.
            blurRadius = Math.min(ovalWidth, ovalHeight) / 12.0f;

            blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            blurPaint.setStyle(Paint.Style.FILL);
            blurPaint.setColor(Color.WHITE);
            blurPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setColor(Color.WHITE);
            guidePaint.setStrokeWidth(2);
            // Guides start invisible until a touch fades them in through showGuide and setAlpha.
            guidePaint.setAlpha(0);
            dashPathEffect = new DashPathEffect(new float[]{10, 10}, 0);

            customGestureDetector = new CustomGestureDetector(context);
            customGestureDetector.setScaleListener(new ScaleListener() {
                @Override
                public void onScaleBegin(ScaleGestureDetector detector) {

                }

                @Override
                public void onScale(ScaleGestureDetector detector) {
                    // The detector's position change is projected onto the rotated oval using
                    // absolute sine and cosine. At 0° a horizontal move of 10 adds 10 to the
                    // width; at 90° the same move adds 10 to the height instead.
                    float deltaX = detector.getCurrentX() - detector.getPreviousX();
                    float deltaY = detector.getCurrentY() - detector.getPreviousY();
                    double rad = Math.toRadians(ovalRotate);
                    float sin = (float) Math.abs(Math.sin(rad));
                    float cos = (float) Math.abs(Math.cos(rad));
                    ovalWidth = ovalWidth + deltaX * cos + deltaY * sin;
                    ovalHeight = ovalHeight + deltaX * sin + deltaY * cos;
                    // Each side is clamped between the 20-dp pixel value and the larger side of
                    // the view before the feather radius is recomputed from the new shorter side.
                    float minSize = DensityUtil.dipToPx(getContext(), 20);
                    float maxSize = Math.max(getWidth(), getHeight());
                    ovalWidth = Math.max(ovalWidth, minSize);
                    ovalWidth = Math.min(ovalWidth, maxSize);
                    ovalHeight = Math.max(ovalHeight, minSize);
                    ovalHeight = Math.min(ovalHeight, maxSize);
                    blurRadius = Math.min(ovalWidth, ovalHeight) / 12.0f;
                    // A BlurMaskFilter's radius cannot be changed after it is built, so a new
                    // filter replaces the old one.
                    blurPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {

                }
            });
            customGestureDetector.setRotateListener(new RotateGestureListener() {
                @Override
                public void onRotate(float deltaAngle, float focusX, float focusY) {
                    // Java's % keeps the sign, so the angle stays within -360 to 360 degrees.
                    ovalRotate = (ovalRotate + deltaAngle) % 360;
                }
            });
            customGestureDetector.setScrollListener(new ScrollListener() {
                @Override
                public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // The centre moves by the negated scroll distances and is clamped to
                    // bitmapRect. The oval's centre stays on the photo, but the oval itself may
                    // extend past the photo's edges.
                    centerPoint.offset(-distanceX, -distanceY);
                    if (centerPoint.x < bitmapRect.left) {
                        centerPoint.x = bitmapRect.left;
                    } else if (centerPoint.x > bitmapRect.right) {
                        centerPoint.x = bitmapRect.right;
                    }
                    if (centerPoint.y < bitmapRect.top) {
                        centerPoint.y = bitmapRect.top;
                    } else if (centerPoint.y > bitmapRect.bottom) {
                        centerPoint.y = bitmapRect.bottom;
                    }
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Until both bitmaps are set, or while the original is being shown, neither the mask
            // nor the guides are drawn.
            if (originalBitmap == null || blurBitmap == null || showOriginal) {
                return;
            }

            ovalRect.set(
                    centerPoint.x - ovalWidth / 2.0f,
                    centerPoint.y - ovalHeight / 2.0f,
                    centerPoint.x + ovalWidth / 2.0f,
                    centerPoint.y + ovalHeight / 2.0f
            );

            // An offscreen layer makes SRC_IN and SRC_OUT compare blurBitmap with the mask alone.
            // Without it, the xfermode would act on the original photo already drawn underneath.
            int restore = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.save();
            canvas.clipRect(bitmapRect);
            canvas.rotate(ovalRotate, ovalRect.centerX(), ovalRect.centerY());
            tempRect.set(ovalRect);
            // Drawing the blurred fill one blurRadius larger than ovalRect centres the soft fringe
            // outside the solid guide oval.
            tempRect.inset(-blurRadius, -blurRadius);
            canvas.drawOval(tempRect, blurPaint);
            canvas.restore();
            // true gives SRC_IN, so the blur appears inside the oval; false gives SRC_OUT, so it
            // appears outside.
            bitmapPaint.setXfermode(isBlurSelectArea ? srcInMode : srcOutMode);
            canvas.drawBitmap(blurBitmap, originalMatrix, bitmapPaint);
            // Restoring to the saved count composites the masked blur layer onto the canvas in one
            // step.
            canvas.restoreToCount(restore);

            // Guides are drawn after the layer is restored, so no xfermode touches them. The solid
            // oval marks the shape and the dashed one, 2 * blurRadius further out, marks the outer
            // reach of the feather.
            canvas.save();
            canvas.rotate(ovalRotate, ovalRect.centerX(), ovalRect.centerY());
            guidePaint.setPathEffect(null);
            canvas.drawOval(ovalRect, guidePaint);
            tempRect.set(ovalRect);
            tempRect.inset(-blurRadius * 2, -blurRadius * 2);
            guidePaint.setPathEffect(dashPathEffect);
            canvas.drawOval(tempRect, guidePaint);
            canvas.restore();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A centre of (0, 0) is treated as unset, so the oval starts centred on the first
            // sizing and keeps its position on later resizes.
            if (centerPoint.x == 0 && centerPoint.y == 0) {
                centerPoint.set(w / 2.0f, h / 2.0f);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Guides fade in on touch down and out when the gesture ends. Every event also
                    // goes to the detector and triggers a redraw, and returning true keeps the
                    // rest of the gesture coming to this view.
                    showGuide();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    hideGuide();
                    break;
            }
            customGestureDetector.handleTouchEvent(event);
            invalidate();
            return true;
        }

        public void setGuidePaintAlpha(int alpha){
            guidePaint.setAlpha(alpha);
            invalidate();
        }
    }

    /**
     * Masks a rotatable band across the photo. A scroll drags the band, a scale gesture changes
     * its thickness and a rotate gesture turns it; its length is fixed by the view size.
     */
    class LinearAreaView extends View {

        private Paint blurPaint, bitmapPaint, guidePaint;
        private DashPathEffect dashPathEffect;
        private CustomGestureDetector customGestureDetector;
        private PointF centerPoint = new PointF();
        private RectF lineRect = new RectF();
        private RectF tempRect = new RectF();
        private float lineWidth, lineHeight;
        private float lineRotate;
        private float blurRadius;

        public LinearAreaView(Context context) {
            super(context);
            setLayerType(LAYER_TYPE_SOFTWARE, null);

            blurRadius = DensityUtil.dipToPx(context, 48);
            lineHeight = DensityUtil.dipToPx(context, 200);
            // The feather radius is one twelfth of the band thickness, which starts at the 200-dp
            // pixel value.
            blurRadius = lineHeight / 12.0f;

            blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            blurPaint.setStyle(Paint.Style.FILL);
            blurPaint.setColor(Color.WHITE);
            blurPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setColor(Color.WHITE);
            guidePaint.setStrokeWidth(2);
            guidePaint.setAlpha(0);
            dashPathEffect = new DashPathEffect(new float[]{10, 10}, 0);

            customGestureDetector = new CustomGestureDetector(context);
            customGestureDetector.setScaleListener(new ScaleListener() {
                @Override
                public void onScaleBegin(ScaleGestureDetector detector) {

                }

                @Override
                public void onScale(ScaleGestureDetector detector) {
                    // The thickness changes by the detector's current span minus its previous
                    // span, then is clamped between the 20-dp pixel value and the larger side of
                    // the view.
                    float deltaY = detector.getCurrentSpan() - detector.getPreviousSpan();
                    lineHeight = lineHeight + deltaY;
                    float minSize = DensityUtil.dipToPx(getContext(), 20);
                    float maxSize = Math.max(getWidth(), getHeight());
                    lineHeight = Math.max(lineHeight, minSize);
                    lineHeight = Math.min(lineHeight, maxSize);
                    blurRadius = lineHeight / 12.0f;
                    blurPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {

                }
            });
            customGestureDetector.setRotateListener(new RotateGestureListener() {
                @Override
                public void onRotate(float deltaAngle, float focusX, float focusY) {
                    lineRotate = (lineRotate + deltaAngle) % 360;
                }
            });
            customGestureDetector.setScrollListener(new ScrollListener() {
                @Override
                public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    centerPoint.offset(-distanceX, -distanceY);
                    if (centerPoint.x < bitmapRect.left) {
                        centerPoint.x = bitmapRect.left;
                    } else if (centerPoint.x > bitmapRect.right) {
                        centerPoint.x = bitmapRect.right;
                    }
                    if (centerPoint.y < bitmapRect.top) {
                        centerPoint.y = bitmapRect.top;
                    } else if (centerPoint.y > bitmapRect.bottom) {
                        centerPoint.y = bitmapRect.bottom;
                    }
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The band is twice the view's diagonal long. A 1080x1920 view has a diagonal of about
            // 2203, so the band is about 4406 long and reaches one diagonal from the centre in
            // every direction.
            lineWidth = (float) Math.sqrt(getWidth() * getWidth() + getHeight() * getHeight()) * 2;

            if (centerPoint.x == 0 && centerPoint.y == 0) {
                centerPoint.set(w / 2.0f, h / 2.0f);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (originalBitmap == null || blurBitmap == null || showOriginal) {
                return;
            }

            lineRect.set(
                    centerPoint.x - lineWidth / 2.0f,
                    centerPoint.y - lineHeight / 2.0f,
                    centerPoint.x + lineWidth / 2.0f,
                    centerPoint.y + lineHeight / 2.0f
            );

            int restore = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.save();
            canvas.clipRect(bitmapRect);
            canvas.rotate(lineRotate, lineRect.centerX(), lineRect.centerY());
            tempRect.set(lineRect);
            tempRect.inset(-blurRadius, -blurRadius);
            // The band is drawn as a very long oval, so its thickness tapers toward the ends,
            // which lie one view diagonal from the centre.
            canvas.drawOval(tempRect, blurPaint);
            canvas.restore();

            // Same mapping as the round view: true blurs inside the band and false blurs outside
            // it.
            bitmapPaint.setXfermode(isBlurSelectArea ? srcInMode : srcOutMode);
            canvas.drawBitmap(blurBitmap, originalMatrix, bitmapPaint);
            canvas.restoreToCount(restore);

            canvas.save();
            canvas.rotate(lineRotate, lineRect.centerX(), lineRect.centerY());
            guidePaint.setPathEffect(null);
            canvas.drawLine(lineRect.left, lineRect.top, lineRect.right, lineRect.top, guidePaint);
            canvas.drawLine(lineRect.left, lineRect.bottom, lineRect.right, lineRect.bottom, guidePaint);
            tempRect.set(lineRect);
            tempRect.inset(-blurRadius * 2, -blurRadius * 2);
            guidePaint.setPathEffect(dashPathEffect);
            canvas.drawLine(lineRect.left, tempRect.top, lineRect.right, tempRect.top, guidePaint);
            canvas.drawLine(lineRect.left, tempRect.bottom, lineRect.right, tempRect.bottom, guidePaint);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    showGuide();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    hideGuide();
                    break;
            }
            customGestureDetector.handleTouchEvent(event);
            invalidate();
            return true;
        }

        public void setGuidePaintAlpha(int alpha){
            guidePaint.setAlpha(alpha);
            invalidate();
        }
    }

    /**
     * Builds the mask from freehand strokes, records each finished stroke for undo and redo, and
     * shows a circle the size of the brush at the last touch point.
     */
    class ManualAreaView extends View {

        private Paint manualPaint, bitmapPaint, guidePaint;
        private PointF touchPoint = new PointF();
        private Path currentPath = new Path();
        /**
         * Each entry holds its own copies of the path and the paint, so later brush-size or eraser
         * changes do not alter strokes already committed.
         */
        private List<Pair<Path, Paint>> historyPath = new ArrayList<>();
        /**
         * Strokes that have been undone wait here for redo; committing a new stroke empties this
         * list.
         */
        private List<Pair<Path, Paint>> trashPath = new ArrayList<>();
        private float pathMaxWidth, pathMinWidth;
        private float pathWidth;
        private boolean isEraser;

        public ManualAreaView(Context context) {
            super(context);
            pathMaxWidth = DensityUtil.dipToPx(context, 80);
            pathMinWidth = DensityUtil.dipToPx(context, 4);

            manualPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            manualPaint.setDither(true);
            manualPaint.setColor(Color.WHITE);
            manualPaint.setStyle(Paint.Style.STROKE);
            manualPaint.setStrokeCap(Paint.Cap.ROUND);
            manualPaint.setStrokeJoin(Paint.Join.ROUND);

            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setColor(Color.WHITE);
            guidePaint.setStrokeWidth(2);
            guidePaint.setAlpha(0);

            // Progress 50 gives a width halfway between pathMinWidth and pathMaxWidth.
            setPathWidthProgress(50);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (originalBitmap == null || blurBitmap == null || showOriginal) {
                return;
            }

            int restore = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.save();
            canvas.clipRect(bitmapRect);
            // Strokes are replayed in order, so a CLEAR stroke wipes only mask painted by earlier
            // strokes.
            for (int i = 0; i < historyPath.size(); i++) {
                Pair<Path, Paint> info = historyPath.get(i);
                canvas.drawPath(info.first, info.second);
            }
            if (!currentPath.isEmpty()) {
                canvas.drawPath(currentPath, manualPaint);
            }
            canvas.restore();
            // true gives SRC_OUT, so blur shows where the layer holds no stroke paint; false gives
            // SRC_IN, so blur shows only where strokes are painted.
            bitmapPaint.setXfermode(isBlurSelectArea ? srcOutMode : srcInMode);
            canvas.drawBitmap(blurBitmap, originalMatrix, bitmapPaint);
            canvas.restoreToCount(restore);

            // The brush circle is drawn outside the layer; its alpha follows the guide fade.
            canvas.drawCircle(touchPoint.x, touchPoint.y, pathWidth / 2.0f, guidePaint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // A touch point of (0, 0) is treated as unset, so the brush circle starts centred on
            // the first sizing.
            if (touchPoint.x == 0 && touchPoint.y == 0) {
                touchPoint.set(w / 2.0f, h / 2.0f);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each touch down starts a new path at the finger's position and drops any
                    // uncommitted path.
                    touchPoint.set(event.getX(), event.getY());
                    currentPath.reset();
                    currentPath.moveTo(touchPoint.x, touchPoint.y);
                    showGuide();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // A path that holds only its moveTo counts as empty, so a tap without movement
                    // records nothing and leaves the redo stack intact.
                    if (!currentPath.isEmpty()) {
                        // Copies are stored because currentPath is reset and manualPaint can
                        // change afterward. Adding a new stroke empties the redo list before the
                        // listener gets the new sizes.
                        historyPath.add(new Pair<>(new Path(currentPath), new Paint(manualPaint)));
                        trashPath.clear();
                        onManualStackChangedListener.onStackChanged(historyPath.size(), trashPath.size());
                        currentPath.reset();
                    }
                    hideGuide();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Smoothing uses the previous point as the control and the midpoint as the
                    // end. From (100,100) to (120,110), the curve ends at (110,105), so the path
                    // always trails the finger by half of the last step.
                    float endX = (touchPoint.x + event.getX()) / 2.0f;
                    float endY = (touchPoint.y + event.getY()) / 2.0f;
                    currentPath.quadTo(touchPoint.x, touchPoint.y, endX, endY);
                    touchPoint.set(event.getX(), event.getY());
                    invalidate();
                    // Moves return early after their own invalidate; every other action falls
                    // through to the shared invalidate below.
                    return true;
            }
            invalidate();
            return true;
        }

        public void setPathWidthProgress(int progress) {
            // Linear mapping with no clamping. With a minimum of 12 and a maximum of 240, progress
            // 25 gives 12 + 228 * 25 / 100 = 69.
            pathWidth = pathMinWidth + (pathMaxWidth - pathMinWidth) * progress / 100.0f;
            manualPaint.setStrokeWidth(pathWidth);
            invalidate();
        }

        public void setEraser(boolean eraser) {
            // Only strokes started after this call use the new xfermode, because committed strokes
            // keep their own paint copies.
            isEraser = eraser;
            // Strokes clear the layer in whichever mode does not match the selected area
            if (isEraser) {
                manualPaint.setXfermode(isBlurSelectArea ? null : clearMode);
            } else {
                manualPaint.setXfermode(isBlurSelectArea ? clearMode : null);
            }
        }

        public void setGuidePaintAlpha(int alpha) {
            guidePaint.setAlpha(alpha);
            invalidate();
        }

        /**
         * Moves the most recent stroke onto the redo stack, so strokes come back last-out,
         * first-in. When the history is empty, nothing changes and the listener is not called.
         */
        public void undo() {
            if (!historyPath.isEmpty()) {
                Pair<Path, Paint> remove = historyPath.remove(historyPath.size() - 1);
                trashPath.add(remove);
                onManualStackChangedListener.onStackChanged(historyPath.size(), trashPath.size());
                invalidate();
            }
        }

        /**
         * Restores the most recently undone stroke; it does nothing when the redo stack is empty.
         */
        public void redo() {
            if (!trashPath.isEmpty()) {
                Pair<Path, Paint> remove = trashPath.remove(trashPath.size() - 1);
                historyPath.add(remove);
                onManualStackChangedListener.onStackChanged(historyPath.size(), trashPath.size());
                invalidate();
            }
        }

    }


    public void setOnManualStackChangedListener(StackChangedListener onManualStackChangedListener) {
        this.onManualStackChangedListener = onManualStackChangedListener;
    }

    /**
     * historySize is the number of committed strokes and trashSize the number that can be redone,
     * reported after every change to either stack.
     */
    public interface StackChangedListener {
        void onStackChanged(int historySize, int trashSize);
    }
}
