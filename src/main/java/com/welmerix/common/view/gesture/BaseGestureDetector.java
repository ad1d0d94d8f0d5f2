package com.welmerix.common.view.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds a view's touches to the platform's tap and scroll detector and to the subclass's pinch
 * detector, and adds rotation from the turn of the line between the first two fingers. Once a
 * second finger comes down, drags and long presses are not reported until the next gesture.
 * Subclasses hand each gesture to their listeners; the hooks they don't need do nothing.
 */
public abstract class BaseGestureDetector {

    private final GestureDetector gestureDetector;

    private boolean multiTouch;
    private float lastAngle = Float.NaN;

    protected BaseGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dispatchClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                dispatchDoubleTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!multiTouch) {
                    dispatchLongClick();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!multiTouch) {
                    dispatchScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
    }

    /**
     * Passes the event on to the pinch detector.
     */
    protected abstract void onScaleTouchEvent(MotionEvent event);

    protected void dispatchClick() {
    }

    protected void dispatchDoubleTap() {
    }

    protected void dispatchLongClick() {
    }

    protected void dispatchScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    }

    /**
     * @param deltaAngle degrees since the last move, clockwise on screen positive
     * @param event      the move, with at least two fingers down
     */
    protected void dispatchRotate(float deltaAngle, MotionEvent event) {
    }

    protected void dispatchTouchDown(MotionEvent event) {
    }

    protected void dispatchTouchUp(MotionEvent event) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                lastAngle = Float.NaN;
                dispatchTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                lastAngle = angleOf(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    if (!Float.isNaN(lastAngle)) {
                        float delta = angle - lastAngle;
                        // Keeps the step in (-180, 180] when the angle crosses the atan2 seam.
                        if (delta > 180f) {
                            delta -= 360f;
                        } else if (delta <= -180f) {
                            delta += 360f;
                        }
                        dispatchRotate(delta, event);
                    }
                    lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining pair, if any, starts a new turn from its own angle.
                lastAngle = Float.NaN;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dispatchTouchUp(event);
                break;
            default:
                break;
        }
        onScaleTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private static float angleOf(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return Float.NaN;
        }
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
