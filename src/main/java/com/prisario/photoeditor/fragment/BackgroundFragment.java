/*
 * Inflates the background layout; onBindView attaches nothing to it, so the fragment only shows the
 * layout.
 */
package com.prisario.photoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.resources.LayoutRes;

import com.prisario.photoeditor.base.BaseFragment;

public class BackgroundFragment extends BaseFragment {

	@Override
	protected int getViewLayoutId() {
		return LayoutRes.fragmentBackground;
	}

	@Override
	protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
	}
}
