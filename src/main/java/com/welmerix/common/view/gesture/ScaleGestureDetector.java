package com.welmerix.common.view.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pinch detector whose thresholds the view sets itself: the smallest span that counts as a pinch
 * and how far the span must move before the pinch begins. The span is twice the mean distance of
 * the fingers from their focal point. With quick scale on, a double tap followed by a drag of the
 * same finger scales about the tapped point: dragging down enlarges, dragging up shrinks.
 */
public class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        /**
         * @return true if the step was used, so the next factor is measured from this step
         */
        boolean onScale(ScaleGestureDetector detector);

        /**
         * @return false to ignore this pinch
         */
        boolean onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }

    private final OnScaleGestureListener listener;
    private final GestureDetector doubleTapDetector;

    private int minSpan;
    private int spanSlop;
    private boolean quickScaleEnabled = true;

    private boolean inProgress;
    private boolean quickScaling;
    private float anchorX;
    private float anchorY;
    private float lastY;

    private float focusX;
    private float focusY;
    private float initialSpan;
    private float currentSpan;
    private float previousSpan;
    private float currentSpanX;
    private float currentSpanY;
    private float previousSpanX;
    private float previousSpanY;

    public ScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        this.listener = listener;
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.spanSlop = touchSlop * 2;
        this.minSpan = touchSlop * 4;
        this.doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                quickScaling = true;
                anchorX = e.getX();
                anchorY = e.getY();
                return true;
            }
        });
    }

    public void setMinSpan(int minSpan) {
        this.minSpan = minSpan;
    }

    public void setSpanSlop(int spanSlop) {
        this.spanSlop = spanSlop;
    }

    public void setQuickScaleEnabled(boolean enabled) {
        this.quickScaleEnabled = enabled;
        if (!enabled) {
            quickScaling = false;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (quickScaleEnabled) {
            doubleTapDetector.onTouchEvent(event);
        }
        final boolean streamComplete = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (action == MotionEvent.ACTION_DOWN || streamComplete) {
            if (inProgress) {
                listener.onScaleEnd(this);
                inProgress = false;
            }
            initialSpan = 0;
            if (streamComplete) {
                quickScaling = false;
                return true;
            }
        }
        final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        final boolean configChanged = action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_POINTER_DOWN || pointerUp;
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger turns a quick scale into an ordinary pinch.
            quickScaling = false;
        }
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;
        final int count = event.getPointerCount();
        final int divisor = pointerUp ? count - 1 : count;

        float fx;
        float fy;
        if (quickScaling) {
            fx = anchorX;
            fy = anchorY;
        } else {
            float sumX = 0;
            float sumY = 0;
            for (int i = 0; i < count; i++) {
                if (i != skipIndex) {
                    sumX += event.getX(i);
                    sumY += event.getY(i);
                }
            }
            fx = sumX / divisor;
            fy = sumY / divisor;
        }
        float devX = 0;
        float devY = 0;
        for (int i = 0; i < count; i++) {
            if (i != skipIndex) {
                devX += Math.abs(event.getX(i) - fx);
                devY += Math.abs(event.getY(i) - fy);
            }
        }
        float spanX = devX / divisor * 2;
        float spanY = devY / divisor * 2;
        float span = quickScaling ? spanY : (float) Math.hypot(spanX, spanY);
        lastY = event.getY(0);

        final boolean wasInProgress = inProgress;
        focusX = fx;
        focusY = fy;
        if (!quickScaling && inProgress && (span < minSpan || configChanged)) {
            listener.onScaleEnd(this);
            inProgress = false;
            initialSpan = span;
        }
        if (configChanged) {
            previousSpan = currentSpan = initialSpan = span;
            previousSpanX = currentSpanX = spanX;
            previousSpanY = currentSpanY = spanY;
        }
        final int beginSpan = quickScaling ? spanSlop : minSpan;
        if (!inProgress && span >= beginSpan && (wasInProgress || Math.abs(span - initialSpan) > spanSlop)) {
            previousSpan = currentSpan = span;
            previousSpanX = currentSpanX = spanX;
            previousSpanY = currentSpanY = spanY;
            inProgress = listener.onScaleBegin(this);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            currentSpan = span;
            currentSpanX = spanX;
            currentSpanY = spanY;
            boolean used = true;
            if (inProgress) {
                used = listener.onScale(this);
            }
            if (used) {
                previousSpan = currentSpan;
                previousSpanX = currentSpanX;
                previousSpanY = currentSpanY;
            }
        }
        return true;
    }

    /**
     * Scale since the last step that the listener used: current span over previous span.
     */
    public float getScaleFactor() {
        if (previousSpan <= 0) {
            return 1f;
        }
        if (quickScaling && lastY < anchorY) {
            // Above the anchor a growing span means dragging up, which shrinks.
            return currentSpan > 0 ? previousSpan / currentSpan : 1f;
        }
        return currentSpan / previousSpan;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getCurrentSpan() {
        return currentSpan;
    }

    public float getPreviousSpan() {
        return previousSpan;
    }

    /**
     * The fingers' spread along x now: twice their mean distance from the focal point.
     */
    public float getCurrentX() {
        return currentSpanX;
    }

    public float getPreviousX() {
        return previousSpanX;
    }

    /**
     * The fingers' spread along y now.
     */
    public float getCurrentY() {
        return currentSpanY;
    }

    public float getPreviousY() {
        return previousSpanY;
    }
}
