/*
 * RecyclerView for use inside a scrolling parent. It keeps the parent from taking the touch stream
 * while the drag's main direction can still scroll this list, and hands the gesture to the parent
 * once this list can no longer scroll that way.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NestedViewGroup extends RecyclerView {

    private int startX;
    private int startY;

    public NestedViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The direction is measured from the ACTION_DOWN point. Horizontal wins when the
                // x-distance exceeds half the y-distance: with dx 30 and dy 50, 30 > 25, so the
                // horizontal branch is taken.
                if (Math.abs(x - startX) > Math.abs(y - startY) / 2) {
                    // startX - x is positive when the finger moves left, which asks whether the
                    // content can scroll toward its end. When it cannot, false lets the parent
                    // intercept.
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(startX - x));
                } else {
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(startY - y));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The parent gets interception back when the gesture ends, so later gestures start
                // with the default behavior.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
