/*
 * Overlay for choosing a circular blur focus area: draws a circle with corner brackets and handles
 * touch to move, resize or re-center it. A touch on a corner square scales, a touch inside the
 * circle's bounding square drags, and a drag-free touch inside moves the center to the lift point.
 * Changes are reported through BlurChangeListener as a pixel radius and a center normalized to the
 * view size. onSizeChanged must run before touches, since it sets the center, maxRadius and
 * initial radius.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirezo.library.DensityUtil;

import app.camera.AngleUtil;

public class BlurView extends View {

    /**
     * Half the smaller view dimension; upper limit for the radius.
     */
    private int maxRadius;
    private Paint paint;
    /**
     * Radius at the start of the current scale gesture; scaling is computed from it and it is
     * committed on ACTION_UP.
     */
    private int RADIUS = 400;
    /**
     * Stays true from a DOWN inside the circle until a MOVE event carries a non-zero offset.
     */
    private boolean isTap;

    private Point centerPoint;
    /**
     * Square around the circle used to start a drag; rebuilt only on drag end, reset and
     * setCenterPosition.
     */
    private Region dragRegion;
    private int radius;
    /**
     * Side of each corner hit square, also the smallest allowed radius.
     */
    private int regionSize;
    /**
     * Corner hit squares are recomputed in onDraw, so hit tests use the last drawn circle.
     */
    private Region leftTop, rightTop, leftBottom, rightBottom;
    /**
     * The initial radius is maxRadius * 0.32 * 2, e.g. maxRadius 540 gives (int) 345.6 = 345.
     */
    public static final float RADIUS_RATIO = 0.32f;
    private int lineLength;
    private int circleLineSize;
    private int addMarkLine;
    private int cornerLineSize;
    private boolean onMove = false, onScale = false;
    private int downX = 0, downY = 0;


    /**
     * onTouchEvent calls isBlocked() without a null check, so a listener must be set before the
     * first touch.
     */
    private BlurChangeListener onBlurChangedListener;


    public BlurView(Context context) {
        super(context);
        init(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xaaFFFFFF);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        leftTop = new Region();
        rightTop = new Region();
        leftBottom = new Region();
        rightBottom = new Region();
        dragRegion = new Region();
        centerPoint = new Point();
        lineLength = DensityUtil.dip2px(context, 26);
        regionSize = DensityUtil.dip2px(context, 48);
        addMarkLine = DensityUtil.dip2px(context, 8);
        cornerLineSize = DensityUtil.dip2px(context, 2.5f);
        circleLineSize = DensityUtil.dip2px(context, 1.5f);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The style is set on each draw since init only sets color and cap.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleLineSize);
        canvas.drawCircle(centerPoint.x, centerPoint.y, radius, paint);
        paint.setStrokeWidth(cornerLineSize);
        int left = centerPoint.x - radius;
        int top = centerPoint.y - radius;
        int halfRegionSize = regionSize / 2;
        // Each corner square is regionSize wide, centered on a corner of the circle's bounding
        // square, and two bracket lines of lineLength are drawn from that corner.
        leftTop.set(left - halfRegionSize, top - halfRegionSize, left + halfRegionSize, top + halfRegionSize);
        canvas.drawLine(left, top, left + lineLength, top, paint);
        canvas.drawLine(left, top, left, top + lineLength, paint);

        int bottom = centerPoint.y + radius;
        leftBottom.set(left - halfRegionSize, bottom - halfRegionSize, left + halfRegionSize, bottom + halfRegionSize);
        canvas.drawLine(left, bottom, left + lineLength, bottom, paint);
        canvas.drawLine(left, bottom, left, bottom - lineLength, paint);

        int r = centerPoint.x + radius;
        rightBottom.set(r - halfRegionSize, bottom - halfRegionSize, r + halfRegionSize, bottom + halfRegionSize);
        canvas.drawLine(r, bottom, r - lineLength, bottom, paint);
        canvas.drawLine(r, bottom, r, bottom - lineLength, paint);

        int top1 = centerPoint.y - radius;
        rightTop.set(r - halfRegionSize, top1 - halfRegionSize, r + halfRegionSize, top1 + halfRegionSize);
        canvas.drawLine(r, top1, r - lineLength, top1, paint);
        canvas.drawLine(r, top1, r, top1 + lineLength, paint);

        // A crosshair at the center shows while a move or scale gesture is active.
        if (onMove || onScale) {
            canvas.drawLine(centerPoint.x, centerPoint.y - addMarkLine,
                    centerPoint.x, centerPoint.y + addMarkLine, paint);

            canvas.drawLine(centerPoint.x - addMarkLine, centerPoint.y,
                    centerPoint.x + addMarkLine, centerPoint.y, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change re-centers the circle and resets the radius, discarding earlier moves and
        // scaling.
        centerPoint.set(w / 2, h / 2);
        maxRadius = Math.min(centerPoint.x, centerPoint.y);
        RADIUS = (int) (maxRadius * RADIUS_RATIO * 2);
        radius = RADIUS;
        dragRegion.set(centerPoint.x - radius, centerPoint.y - radius, centerPoint.x + radius, centerPoint.y + radius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While blocked, default View handling runs and no gesture state changes.
        if (onBlurChangedListener.isBlocked()) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            this.downX = currentX;
            this.downY = currentY;
            // Corners are tested first; they overlap the drag square, so a touch there scales
            // rather than moves.
            this.onScale = leftTop.contains(currentX, currentY)
                    || rightTop.contains(currentX, currentY)
                    || leftBottom.contains(currentX, currentY)
                    || rightBottom.contains(currentX, currentY);
            if (!onScale) {
                this.onMove = dragRegion.contains(currentX, currentY);
                if (onMove) {
                    isTap = true;
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (onScale) {
                // The change is measured from the DOWN point, not the last event, so it is
                // relative to the whole gesture.
                float a1 = AngleUtil.angleBetween(downX, downY, centerPoint.x, centerPoint.y);
                float a = (float) (a1 - AngleUtil.angleBetween(downX, downY, currentX, currentY));
                double cosA = Math.cos(Math.toRadians(Math.abs(a)));
                double distance = Math.sqrt((downX - currentX) * (downX - currentX) + (downY - currentY) * (downY - currentY));
                // The drag distance is scaled by the cosine of the angle difference: with RADIUS
                // 345 and a 50px drag, a cosine of 1 gives 295 and -1 gives 395.
                int newRadius = (int) (RADIUS - cosA * distance);
                // Clamps the radius to regionSize..maxRadius, e.g. 48dp at 3x density makes 144px
                // the minimum.
                if (newRadius <= regionSize) {
                    radius = regionSize;
                } else if (newRadius > maxRadius) {
                    radius = maxRadius;
                } else {
                    radius = newRadius;
                }
                if (onBlurChangedListener != null) {
                    onBlurChangedListener.onRadiusChanged(radius);
                }
                invalidate();
            } else if (onMove) {
                // Movement is incremental: the offset is from the previous event and downX/downY
                // advance to the current point.
                int dx = currentX - downX;
                int dy = currentY - downY;
                if (dx != 0 || dy != 0) {
                    isTap = false;
                }
                downX = currentX;
                downY = currentY;
                centerPoint.x = centerPoint.x + dx;
                centerPoint.y = centerPoint.y + dy;
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Committing RADIUS makes the next scale gesture start from this size; the listener
            // already got each radius during the moves.
            if (onScale) {
                RADIUS = radius;
                onScale = false;
                invalidate();
            } else if (onMove) {
                // A touch with no movement moves the center to the lift point and reports it as a
                // tap.
                if (isTap) {
                    centerPoint.x = (int) event.getX();
                    centerPoint.y = (int) event.getY();
                    if (onBlurChangedListener != null) {
                        onBlurChangedListener.onTap(centerPoint.x, centerPoint.y);
                    }
                }
                dragRegion.set(centerPoint.x - radius, centerPoint.y - radius,
                        centerPoint.x + radius, centerPoint.y + radius);
                if (onBlurChangedListener != null) {
                    // The center is reported as a fraction of the size, e.g. x 540 in a
                    // 1080px-wide view gives 0.5.
                    onBlurChangedListener.onCenterChanged(centerPoint.x * 1f / getWidth(),
                            centerPoint.y * 1f / getHeight());
                }
                onMove = false;
                isTap = false;
                invalidate();
            }
        }

        // A DOWN outside the circle and corners returns false, so the View gets no further events
        // of that gesture.
        return onScale || onMove;
    }

    /**
     * Puts the circle back in the middle with the initial radius and reports 0.5, 0.5 to the
     * listener.
     */
    public void reset() {
        centerPoint.set(getWidth() / 2, getHeight() / 2);
        dragRegion.set(centerPoint.x - radius, centerPoint.y - radius, centerPoint.x + radius, centerPoint.y + radius);
        radius = RADIUS = (int) (maxRadius * RADIUS_RATIO * 2);
        if (onBlurChangedListener != null) {
            onBlurChangedListener.onRadiusChanged(radius);
            onBlurChangedListener.onCenterChanged(0.5f, 0.5f);
        }
        invalidate();
    }

    /**
     * Takes pixel coordinates and reports them normalized, but does not fire onTap.
     */
    public void setCenterPosition(int centerX, int centerY) {
        centerPoint.set(centerX, centerY);
        dragRegion.set(centerPoint.x - radius, centerPoint.y - radius,
                centerPoint.x + radius, centerPoint.y + radius);
        if (onBlurChangedListener != null) {
            onBlurChangedListener.onCenterChanged(centerPoint.x * 1f / getWidth(),
                    centerPoint.y * 1f / getHeight());
        }
        invalidate();
    }

    public void setOnBlurChangedListener(BlurChangeListener onBlurChangedListener) {
        this.onBlurChangedListener = onBlurChangedListener;
    }

    /**
     * isBlocked is queried on every touch event; the other methods receive the results of gestures
     * and setters.
     */
    public interface BlurChangeListener {

        void onCenterChanged(float x, float y);

        void onRadiusChanged(int radius);

        boolean isBlocked();

        void onTap(int x, int y);
    }

}
