/*
 * Routes gesture hooks to six optional listeners, one per gesture kind; each dispatch reads its
 * listener field at the time the gesture fires, so listeners can be set, replaced or cleared with
 * null at any time, and an unset one simply drops that gesture. Pinch touches go to the platform
 * scale detector. Its callbacks report through one wrapper object shared by every pinch step, so a
 * listener reads the live scale factor and focus from it rather than a snapshot.
 */
package com.prisario.photoeditor.view.gesture;

import android.content.Context;
import android.view.MotionEvent;

import com.welmerix.common.view.gesture.BaseGestureDetector;

/**
 * Feeds a view's touches to the platform's tap, scroll and pinch detectors and adds rotation from
 * the turn of the line between the first two fingers; each gesture goes to the listener set for
 * it. Scrolling is not reported while two fingers are down.
 */
public class CustomGestureDetector extends BaseGestureDetector {

    /**
     * The platform pinch detector and the wrapper over it; listeners only ever see the wrapper,
     * never the platform type.
     */
    private final android.view.ScaleGestureDetector scaleDetector;
    private final ScaleGestureDetector scaleState;

    private ClickGestureListener clickGestureListener;
    private RotateGestureListener rotateGestureListener;
    private ScrollGestureListener scrollGestureListener;
    private ScaleGestureListener scaleGestureListener;
    private ScaleLifecycleListener scaleLifecycleListener;
    private TouchGestureListener touchGestureListener;

    public CustomGestureDetector(Context context) {
        super(context);
        scaleDetector = new android.view.ScaleGestureDetector(context,
                new android.view.ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(android.view.ScaleGestureDetector detector) {
                        if (scaleGestureListener != null) {
                            // scaleState is assigned after this detector is built, but its
                            // callbacks run only from touch events, by which time the constructor
                            // has finished, so it is set here.
                            scaleGestureListener.onScale(scaleState);
                        }
                        // Returning true tells the platform detector this step is consumed, so the
                        // next factor is measured from the current span; this gives the per-step
                        // factor that ScaleGestureListener expects.
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
                        if (scaleLifecycleListener != null) {
                            scaleLifecycleListener.onScaleBegin(scaleState);
                        }
                        // Returning true lets the pinch go on; false would make the platform
                        // detector ignore the rest of that gesture.
                        return true;
                    }

                    @Override
                    public void onScaleEnd(android.view.ScaleGestureDetector detector) {
                        if (scaleLifecycleListener != null) {
                            scaleLifecycleListener.onScaleEnd(scaleState);
                        }
                    }
                });
        scaleState = new ScaleGestureDetector(scaleDetector);
    }

    public void setClickGestureListener(ClickGestureListener listener) {
        this.clickGestureListener = listener;
    }

    public void setRotateGestureListener(RotateGestureListener listener) {
        this.rotateGestureListener = listener;
    }

    public void setScrollGestureListener(ScrollGestureListener listener) {
        this.scrollGestureListener = listener;
    }

    public void setScaleGestureListener(ScaleGestureListener listener) {
        this.scaleGestureListener = listener;
    }

    public void setScaleLifecycleListener(ScaleLifecycleListener listener) {
        this.scaleLifecycleListener = listener;
    }

    public void setTouchGestureListener(TouchGestureListener listener) {
        this.touchGestureListener = listener;
    }

    @Override
    protected void onScaleTouchEvent(MotionEvent event) {
        // The platform detector tracks a pinch only from the events it is fed here, so skipping
        // events would leave its span out of date.
        scaleDetector.onTouchEvent(event);
    }

    @Override
    protected void dispatchClick() {
        if (clickGestureListener != null) {
            clickGestureListener.onClick();
        }
    }

    @Override
    protected void dispatchDoubleTap() {
        if (clickGestureListener != null) {
            clickGestureListener.onDoubleTap();
        }
    }

    @Override
    protected void dispatchLongClick() {
        if (clickGestureListener != null) {
            clickGestureListener.onLongClick();
        }
    }

    @Override
    protected void dispatchScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scrollGestureListener != null) {
            scrollGestureListener.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    protected void dispatchRotate(float deltaAngle, MotionEvent event) {
        if (rotateGestureListener != null) {
            // Only the angle reaches the listener; the event is dropped.
            rotateGestureListener.onRotate(deltaAngle);
        }
    }

    @Override
    protected void dispatchTouchDown(MotionEvent event) {
        if (touchGestureListener != null) {
            touchGestureListener.onTouchDown(event);
        }
    }

    @Override
    protected void dispatchTouchUp(MotionEvent event) {
        if (touchGestureListener != null) {
            touchGestureListener.onTouchUp(event);
        }
    }
}
