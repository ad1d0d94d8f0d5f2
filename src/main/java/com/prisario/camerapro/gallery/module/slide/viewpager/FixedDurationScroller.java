/*
 * Stretches every pager scroll to the slideshow interval once fixed mode is turned on. Both
 * startScroll overloads pass through the fixed duration in that mode, so whatever duration the
 * caller asks for is ignored.
 */
package com.prisario.camerapro.gallery.module.slide.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import app.gallery.util2.AppConfig;

public class FixedDurationScroller extends Scroller {
	
	/**
	 * Holds 2000 ms only until enableFixedDuration runs, which overwrites it from the current
	 * setting.
	 */
	private int fixedDuration = 2000;
	
	private boolean useFixedDuration;

	public FixedDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void enableFixedDuration(boolean enable) {
		// The interval is in seconds, so a setting of 3 gives 3000 ms; it is re-read on every
		// call, so a changed interval takes effect only on the next enable.
		fixedDuration = AppConfig.spanCount * 1000;
		useFixedDuration = enable;	
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		if (useFixedDuration) {
			super.startScroll(startX, startY, dx, dy, fixedDuration);
		} else {
			super.startScroll(startX, startY, dx, dy);
		}
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// An explicit duration is honoured only when fixed mode is off.
		super.startScroll(startX, startY, dx, dy, useFixedDuration ? fixedDuration : duration);
	}
}
