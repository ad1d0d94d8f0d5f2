/*
 * A LinearLayoutManager whose smooth scrolls stop with the target item centered in the
 * RecyclerView, not just brought into view. Both scrollToCenter and the overridden
 * smoothScrollToPosition build a CenterSmoothScroller for the position and start it; they differ
 * only in which Context they use.
 */
package com.prisario.camerapro.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLinearLayoutManager extends LinearLayoutManager {
    /**
     * Kept from the constructor because scrollToCenter has no RecyclerView to take a Context from.
     */
    private android.content.Context context;

    public CenterLinearLayoutManager(android.content.Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public CenterLinearLayoutManager(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public void scrollToCenter(int position) {
        RecyclerView.SmoothScroller scroller = new CenterSmoothScroller(context);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(android.content.Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the distance from the view's center to the box's center and ignores
            // snapPreference. Example: a box of 0..1000 and a view of 100..300 give 500 - 200 =
            // 300, which moves the view so its center lands at 500.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(android.util.DisplayMetrics displayMetrics) {
            // Milliseconds per pixel. 10 over densityDpi is faster than LinearSmoothScroller's
            // default of 25 over densityDpi. At 400 dpi this is 0.025 ms per pixel, so about 25 ms
            // for 1000 pixels.
            return 10f / (float) displayMetrics.densityDpi;
        }
    }
}
