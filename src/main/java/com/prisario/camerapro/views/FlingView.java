/*
 * Frame layout that reports horizontal swipes to a listener, but only for gestures that used a
 * single pointer. Every touch event is fed to a gesture detector before normal dispatch.
 * onTouchEvent always returns true, so this view claims the gesture on ACTION_DOWN even when no
 * child does, and later events keep arriving.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FlingView extends FrameLayout {

    private final GestureDetector gestureDetector;
    private boolean disableFling;
    private OnFlingListener onFlingListener;

    public FlingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only with a listener set, no multi-touch during the gesture, and
                // more than 200px of horizontal travel.
                if (FlingView.this.onFlingListener != null && !FlingView.this.disableFling && Math.abs(e2.getX() - e1.getX()) > 200) {
                    // The motion must also be mostly horizontal, with speeds in px/s; for example,
                    // vx -1500 and vy 500 is reported as a left swipe, because negative vx means
                    // isLeft is true.
                    if (Math.abs(velocityY) < 3000 && Math.abs(velocityX) > 1000) {
                        FlingView.this.onFlingListener.onFlingDirection(velocityX < 0);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // A new single-pointer down re-enables flings; any move with two or more pointers disables
        // them until the next down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ev.getPointerCount() < 2) {
                disableFling = false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (ev.getPointerCount() > 1) {
                disableFling = true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setOnFlingListener(OnFlingListener onFlingListener) {
        this.onFlingListener = onFlingListener;
    }

    public interface OnFlingListener {

        void onFlingDirection(boolean isLeft);
    }
}
