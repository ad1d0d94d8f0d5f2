/*
 * Makes smooth scrolls on a linear list stop with the target item centred in the list, at a pace
 * of 100 ms per inch.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Replaces the default scroller so the centring and speed rules below apply.
        RecyclerView.SmoothScroller linearSmoothScroller = new SmoothCenterScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
    private static class SmoothCenterScroller extends LinearSmoothScroller {
        SmoothCenterScroller(Context context) {
            super(context);
        }
        // Aligns the center of the target view with the center of the box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns box centre minus view centre; e.g. box 0..1000 and view 100..300 give 500 -
            // 200 = 300, moving the view 300px forward; snapPreference is ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: 100 ms per inch, so about 0.23 ms per pixel at 440 dpi.
            return 100f / displayMetrics.densityDpi;
        }
    }
}
