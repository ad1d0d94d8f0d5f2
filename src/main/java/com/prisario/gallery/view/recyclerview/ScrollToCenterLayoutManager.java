/*
 * A LinearLayoutManager whose smooth scrolls stop with the target item centred in the list; each
 * smoothScrollToPosition call hands the target to a new CenterSmoothScroller.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollToCenterLayoutManager extends LinearLayoutManager {
	public ScrollToCenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	public ScrollToCenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		LinearSmoothScroller linearSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
		linearSmoothScroller.setTargetPosition(position);
		startSmoothScroll(linearSmoothScroller);
	}


	private static class CenterSmoothScroller extends LinearSmoothScroller {

		public CenterSmoothScroller(Context context) {
			super(context);
		}

		@Override
		public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
			// Returns the distance from the view's centre to the box's centre and ignores
			// snapPreference. E.g. a box of 0..1000 (centre 500) and a view of 700..900 (centre
			// 800) give -300, which moves the view 300px toward the start.
			return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
		}
	}
}
