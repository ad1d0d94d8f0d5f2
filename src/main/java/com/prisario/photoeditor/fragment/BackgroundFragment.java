/*
 * Inflates the background layout; bindView attaches nothing to it, so the fragment only shows the
 * layout.
 */
package com.prisario.photoeditor.fragment;

import android.view.View;

import app.resources.LayoutRes;

import com.prisario.photoeditor.base.BaseFragment;

public class BackgroundFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return LayoutRes.fragmentBackground;
	}

	@Override
	protected void bindView(View rootView) {
	}
}
