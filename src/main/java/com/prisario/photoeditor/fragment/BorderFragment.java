/*
 * Inflates the add-border layout and binds no views or listeners to it.
 */
package com.prisario.photoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.resources.LayoutRes;

import com.prisario.photoeditor.base.BaseFragment;

public class BorderFragment extends BaseFragment {
    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {

    }

    @Override
    protected int getViewLayoutId() {
        return LayoutRes.pe_fragment_add_border;
    }
}
