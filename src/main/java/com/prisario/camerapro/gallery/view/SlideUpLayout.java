/*
 * A LinearLayout that watches the touches passing through it and calls SlideUpListener.onSlideUp
 * when an upward fling covers at least a fifth of its height. onLayout records that height.
 * onInterceptTouchEvent feeds every event to the GestureDetector and takes the gesture away from
 * children once a fling qualifies.
 */
package com.prisario.camerapro.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SlideUpLayout extends LinearLayout {
    public GestureDetector mGestureDetector;
    private SlideUpListener mSlideUpListener;
    private int visualHeight;

    public SlideUpLayout(Context context) {
        super(context);
        init();
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Distance is measured in raw screen Y from the down event to the final event.
                // With a 1000 px layout the fling must rise at least 200 px. Before the first
                // layout the height is 0, so any fling that does not end lower than it started
                // passes.
                if (e1.getRawY() - e2.getRawY() >= visualHeight * 0.2) {
                    if (mSlideUpListener != null) {
                        mSlideUpListener.onSlideUp();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // This returns true only when onFling fires with a listener set; otherwise children
        // receive events normally.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        visualHeight = getMeasuredHeight();
    }

    public void setSlideUpListener(SlideUpListener listener) {
        this.mSlideUpListener = listener;
    }

    public interface SlideUpListener {
        void onSlideUp();
    }
}
