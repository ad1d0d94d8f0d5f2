/*
 * A CoordinatorLayout whose touch handling can be switched off at run time. While the flag set by
 * setInterceptTouchEvent is true, both the intercept and touch callbacks return false without
 * calling the superclass, so the layout neither claims gestures from its children nor consumes
 * touches itself. While the flag is false, both callbacks defer to CoordinatorLayout unchanged.
 */
package com.lb.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class InterceptTouchCoordinatorLayout extends CoordinatorLayout {

    public InterceptTouchCoordinatorLayout(Context context) {
        super(context);
    }

    public InterceptTouchCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts false, so a new instance behaves exactly like a plain CoordinatorLayout until the
     * setter is called.
     */
    private boolean interceptTouch = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouch) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interceptTouch) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Takes effect on the next touch event. A gesture the superclass has already claimed is not
     * handed back by this call.
     */
    public void setInterceptTouchEvent(boolean value) {
        this.interceptTouch = value;
    }


}
