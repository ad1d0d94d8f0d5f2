/*
 * Hosts sub-panels in a given ViewGroup: show adds a child, makes the group visible and stores the
 * callback that handleBack runs before removing it.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.view.ViewGroup;

import listener.BackPressCallback;

public class MultiFitContainer {

	private ViewGroup container;
	private BackPressCallback callback;

	public MultiFitContainer(ViewGroup container) {
		this.container = container;
	}

	public void show(BackPressCallback callback, View child) {
		this.callback = callback;
		container.addView(child);
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns false when empty so the caller handles back itself; each call removes only the child
	 * at index 0.
	 */
	public boolean handleBack() {
		View child = container.getChildAt(0);
		if (child != null) {
			if (callback != null) {
				callback.onBackPressed();
			}
			container.setVisibility(View.GONE);
			container.removeView(child);
			return true;
		}
		return false;
	}
}
