/*
 * Inflates the add-border layout and binds no views or listeners to it.
 */
package com.prisario.photoeditor.fragment;

import android.view.View;

import app.resources.LayoutRes;

import com.prisario.photoeditor.base.BaseFragment;

public class BorderFragment extends BaseFragment {
    @Override
    protected void bindView(View view) {

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.pe_fragment_add_border;
    }
}
