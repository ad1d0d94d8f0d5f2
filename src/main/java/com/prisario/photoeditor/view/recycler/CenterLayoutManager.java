/*
 * A linear layout manager whose smooth scrolls end with the target item centred in the list, not
 * just brought into view, at a fixed speed per screen density.
 */
package com.prisario.photoeditor.view.recycler;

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
		RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
		smoothScroller.setTargetPosition(position);
		startSmoothScroll(smoothScroller);
	}

	private static class CenterSmoothScroller extends LinearSmoothScroller {

		CenterSmoothScroller(Context context) {
			super(context);
		}

		/**
		 * Returns the distance from the item's centre to the box's centre and ignores
		 * snapPreference; e.g. box 0..1000 and view 100..200 give 500 - 150 = 350 pixels.
		 */
		@Override
		public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
			return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
		}

		/**
		 * Milliseconds per pixel: at 400 dpi this is 0.25 ms, so a 1000 pixel scroll takes about
		 * 250 ms.
		 */
		@Override
		protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
			return 100f / displayMetrics.densityDpi;
		}

	}

}
