package com.prisario.photoeditor.view.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds a view's touches to the platform's tap, scroll and pinch detectors and adds rotation from
 * the turn of the line between the first two fingers; each gesture goes to the listener set for
 * it. Scrolling is not reported while two fingers are down.
 */
public class CustomGestureDetector {

    private final GestureDetector gestureDetector;
    private final android.view.ScaleGestureDetector scaleDetector;
    private final ScaleGestureDetector scaleState;

    private ClickGestureListener clickGestureListener;
    private RotateGestureListener rotateGestureListener;
    private ScrollGestureListener scrollGestureListener;
    private ScaleGestureListener scaleGestureListener;
    private ScaleLifecycleListener scaleLifecycleListener;
    private TouchGestureListener touchGestureListener;

    private boolean multiTouch;
    private float lastAngle = Float.NaN;

    public CustomGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickGestureListener != null) {
                    clickGestureListener.onClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (clickGestureListener != null) {
                    clickGestureListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (clickGestureListener != null && !multiTouch) {
                    clickGestureListener.onLongClick();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scrollGestureListener != null && !multiTouch) {
                    scrollGestureListener.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
        scaleDetector = new android.view.ScaleGestureDetector(context,
                new android.view.ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(android.view.ScaleGestureDetector detector) {
                        if (scaleGestureListener != null) {
                            scaleGestureListener.onScale(scaleState);
                        }
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
                        if (scaleLifecycleListener != null) {
                            scaleLifecycleListener.onScaleBegin(scaleState);
                        }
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

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                lastAngle = Float.NaN;
                if (touchGestureListener != null) {
                    touchGestureListener.onTouchDown(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                lastAngle = angleOf(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    if (!Float.isNaN(lastAngle) && rotateGestureListener != null) {
                        float delta = angle - lastAngle;
                        // Keeps the step in (-180, 180] when the angle crosses the atan2 seam.
                        if (delta > 180f) {
                            delta -= 360f;
                        } else if (delta <= -180f) {
                            delta += 360f;
                        }
                        rotateGestureListener.onRotate(delta);
                    }
                    lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastAngle = Float.NaN;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchGestureListener != null) {
                    touchGestureListener.onTouchUp(event);
                }
                break;
            default:
                break;
        }
        scaleDetector.onTouchEvent(event);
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
