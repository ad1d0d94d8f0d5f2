/*
 * Shows a chooser between a grid collage and a freestyle collage, and registers the dialog itself
 * as the click handler for both entries. Under a dark theme, tinting of both option rows is
 * switched off.
 */
package com.prisario.gallery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorLinearLayout;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public class CollageDialog extends BaseDialog implements View.OnClickListener {
    private OnActionListener mActionListener;

    public CollageDialog(Context context, OnActionListener listener) {
        super(context);
    }

    public CollageDialog(Context context, int themeResId, OnActionListener listener) {
        super(context, themeResId);
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_collage, null);
        view.findViewById(R.id.collage_grid).setOnClickListener(this);
        view.findViewById(R.id.collage_freestyle).setOnClickListener(this);
        ColorLinearLayout layoutGrid = view.findViewById(R.id.collage_grid_layout);
        ColorLinearLayout layoutFree = view.findViewById(R.id.collage_freestyle_layout);
        // The current theme is read each time the view is built, so a theme change takes effect
        // the next time the dialog is shown. In a light theme, the rows keep the tint their layout
        // gives them.
        if (ThemeManager.getInstance().getCurrentTheme().isDarkTheme()) {
            layoutGrid.setColorEnabled(false);
            layoutFree.setColorEnabled(false);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    public interface OnActionListener {
    }

}
