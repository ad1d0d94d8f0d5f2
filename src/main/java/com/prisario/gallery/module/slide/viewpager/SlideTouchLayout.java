package com.prisario.gallery.module.slide.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the slideshow pager. The pages only change by the show's timer, so touches stop here; a
 * tap is passed on as a click of this layout.
 */
public class SlideTouchLayout extends FrameLayout {

    private final int touchSlop;
    private float downX, downY;

    public SlideTouchLayout(Context context) {
        this(context, null);
    }

    public SlideTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
