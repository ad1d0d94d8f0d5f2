/*
 * Every touch reaches onTouchEvent, which clears the per-gesture state on a down and tells the
 * listener, then hands the event to a pinch detector and a tap-and-drag detector, and reports an
 * up or cancel last. A drag picks its direction on its first scroll and keeps it until the next
 * down. Once a pinch begins, drag reports stop for the rest of that gesture. The zoom value is
 * kept across gestures, so each pinch continues from the previous total. The lock blocks double
 * taps, drags and pinches, but not single taps.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Lies over the video and turns touches into player gestures: a tap, a double tap, a pinch to
 * zoom, a sideways drag to seek, and an upright drag on the left half (brightness) or the right
 * half (volume). Drag amounts are fractions of the view's width or height. While locked only taps
 * are reported.
 */
public class SurfaceOverlayView extends FrameLayout {

    public interface SurfaceTouchListener {
        void onTouchDown();

        /**
         * direction 2 is sideways (delta of the width, positive to the right), 0 upright on the
         * left half and 1 on the right half (delta of the height, positive upwards).
         */
        void onScrolling(SurfaceOverlayView view, int direction, float delta);

        void onSingleTap(SurfaceOverlayView view);

        void onDoubleTap(SurfaceOverlayView view, int pointerCount);

        void onScale(SurfaceOverlayView view, float newScale);

        void onScaleFinished(float scale);

        void onTouchUp();
    }

    private SurfaceTouchListener listener;
    private boolean locked;
    /**
     * -1 means no direction has been picked yet for the current gesture.
     */
    private int direction = -1;
    /**
     * Product of every pinch factor since the view was made; for example, pinches of 1.5 and then
     * 2 give 3.
     */
    private float scale = 1f;
    /**
     * Blocks drag reports once a pinch has started, until the next down clears it.
     */
    private boolean scaling;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public SurfaceOverlayView(Context context) {
        this(context, null);
    }

    public SurfaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down lets the detector keep tracking the gesture, so it
                // can later report taps and scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The lock is not checked here, so single taps reach the listener even while
                // locked.
                if (listener != null) {
                    listener.onSingleTap(SurfaceOverlayView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null && !locked) {
                    // The pointer count of the event that completed the double tap.
                    listener.onDoubleTap(SurfaceOverlayView.this, e.getPointerCount());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A zero width or height would divide by zero below, and a null first event gives
                // no start point for picking a side.
                if (listener == null || locked || scaling || e1 == null || getWidth() == 0 || getHeight() == 0) {
                    return false;
                }
                if (direction == -1) {
                    // For example, a first step of distanceX 5 and distanceY 12 starting at x 100
                    // in a view 1080 wide is mostly upright and lies left of 540, so the direction
                    // is 0. It stays 0 even if the drag later turns sideways.
                    direction = Math.abs(distanceX) > Math.abs(distanceY) ? 2 : e1.getX() < getWidth() / 2f ? 0 : 1;
                }
                // The detector gives the previous point minus the current one. Negating the x part
                // makes a rightward move positive, and the y part is already positive when moving
                // up. For example, a 20 px move to the right in a 1000 px wide view gives 0.02.
                float delta = direction == 2 ? -distanceX / getWidth() : distanceY / getHeight();
                listener.onScrolling(SurfaceOverlayView.this, direction, delta);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Set before the lock check, so even a refused pinch stops drag reports for the
                // rest of the gesture.
                scaling = true;
                // Returning false while locked makes the detector ignore the rest of this pinch,
                // so onScale and onScaleEnd are not called for it.
                return !locked;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale *= detector.getScaleFactor();
                if (listener != null) {
                    listener.onScale(SurfaceOverlayView.this, scale);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onScaleFinished(scale);
                }
            }
        });
    }

    public void setOnSurfaceTouchListener(SurfaceTouchListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Start each gesture with no direction and no pinch.
            direction = -1;
            scaling = false;
            if (listener != null) {
                listener.onTouchDown();
            }
        }
        // The pinch detector runs first, so a pinch that starts on this event sets the scaling
        // flag before the drag detector sees the same event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onTouchUp();
        }
        // Every event is consumed, so the view keeps getting the whole gesture.
        return true;
    }
}
