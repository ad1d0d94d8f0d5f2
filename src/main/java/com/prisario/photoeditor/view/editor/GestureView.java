package com.prisario.photoeditor.view.editor;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches into gesture steps for a subclass: one finger drags, two fingers scale and rotate
 * about their midpoint, and a double tap calls doubleTap. Each step leaves its delta in
 * dTranslationX/dTranslationY, dScale or dRotation and calls setTranslation, setScale or setRotate,
 * which may change the delta before applying it and adding it to the totals currentTranslation,
 * currentScale and currentRotation; the view is then redrawn. touch is true while a finger is down.
 */
public abstract class GestureView extends View {

    protected float[] currentTranslation = new float[2];
    protected float currentScale = 1f;
    protected float currentRotation;

    protected float dTranslationX;
    protected float dTranslationY;
    protected float dScale = 1f;
    protected float dRotation;

    /**
     * Last position of the first finger, and of the second one while two are down.
     */
    protected PointF fingerOnePoint = new PointF();
    protected PointF fingerTwoPoint = new PointF();
    protected boolean touch;

    /**
     * Set once a second finger comes down; the drag stays off until every finger is up, so lifting
     * one of two fingers does not make the picture jump.
     */
    private boolean multiTouch;
    private final GestureDetector doubleTapDetector;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleTap();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        doubleTapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touch = true;
                multiTouch = false;
                fingerOnePoint.set(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    multiTouch = true;
                    fingerOnePoint.set(event.getX(0), event.getY(0));
                    fingerTwoPoint.set(event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch) {
                    if (event.getPointerCount() >= 2) {
                        scaleAndRotate(event);
                    }
                } else {
                    dTranslationX = event.getX(0) - fingerOnePoint.x;
                    dTranslationY = event.getY(0) - fingerOnePoint.y;
                    setTranslation();
                    fingerOnePoint.set(event.getX(0), event.getY(0));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touch = false;
                multiTouch = false;
                invalidate();
                break;
        }
        return true;
    }

    private void scaleAndRotate(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        float midX = (x0 + x1) / 2f;
        float midY = (y0 + y1) / 2f;

        float oldSpan = (float) Math.hypot(fingerTwoPoint.x - fingerOnePoint.x, fingerTwoPoint.y - fingerOnePoint.y);
        float newSpan = (float) Math.hypot(x1 - x0, y1 - y0);
        if (oldSpan > 0 && newSpan > 0) {
            dScale = newSpan / oldSpan;
            setScale(midX, midY);
        }

        double oldAngle = Math.atan2(fingerTwoPoint.y - fingerOnePoint.y, fingerTwoPoint.x - fingerOnePoint.x);
        double newAngle = Math.atan2(y1 - y0, x1 - x0);
        float delta = (float) Math.toDegrees(newAngle - oldAngle);
        // Keeps the step in (-180, 180], so crossing the atan2 seam is a small turn, not a full one.
        if (delta > 180f) {
            delta -= 360f;
        } else if (delta <= -180f) {
            delta += 360f;
        }
        dRotation = delta;
        setRotate(midX, midY);

        fingerOnePoint.set(x0, y0);
        fingerTwoPoint.set(x1, y1);
    }

    /**
     * Resets the picture to where it started.
     */
    protected abstract void doubleTap();

    /**
     * Applies dTranslationX and dTranslationY.
     */
    protected abstract void setTranslation();

    /**
     * Applies dRotation, in degrees, with (x, y) the midpoint of the two fingers.
     */
    protected abstract void setRotate(float x, float y);

    /**
     * Applies dScale, with (x, y) the midpoint of the two fingers.
     */
    protected abstract void setScale(float x, float y);
}
