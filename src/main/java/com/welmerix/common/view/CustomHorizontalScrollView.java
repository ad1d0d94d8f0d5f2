package com.welmerix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll bar of tools that can show at a glance that it scrolls: jump to the end,
 * then glide back to the start. Start and end follow the layout direction.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private final Runnable scrollToStartTask = new Runnable() {
        @Override
        public void run() {
            scrollToStart();
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getMaxScrollX() {
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        return Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private boolean isRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public void scrollToEnd() {
        removeCallbacks(scrollToStartTask);
        scrollTo(isRtl() ? 0 : getMaxScrollX(), 0);
    }

    public void scrollToStart() {
        removeCallbacks(scrollToStartTask);
        smoothScrollTo(isRtl() ? getMaxScrollX() : 0, 0);
    }

    public void scrollToStart(long delayMillis) {
        removeCallbacks(scrollToStartTask);
        postDelayed(scrollToStartTask, delayMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollToStartTask);
        super.onDetachedFromWindow();
    }
}
