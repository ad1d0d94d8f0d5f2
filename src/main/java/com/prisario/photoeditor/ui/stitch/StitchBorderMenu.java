/*
 * Drives the stitch border panel: a horizontal colour list whose first entry means no border, plus
 * a seek bar from the activity layout that sets the border ratio. Colour and ratio live in the
 * StitchView, and the adapter reads the selection back from its border color. The seek bar is
 * shown by show() and hidden by hide().
 */
package com.prisario.photoeditor.ui.stitch;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.ColorNoneAdapter;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public class StitchBorderMenu extends MenuPanel implements View.OnClickListener, OnSeekBarChangeListener {

    private StitchActivity mActivity;
    private RecyclerView mColorRecyclerView;
    private CustomSeekBar seekBar;
    private StitchView stitchView;
    private ColorNoneAdapter colorNoneAdapter;
    private CenterLayoutManager centerLayoutManager;

    public StitchBorderMenu(StitchActivity activity, StitchView stitchView) {
        super(activity);
        mActivity = activity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed 152dp panel height, converted to pixels.
        return DensityUtil.dp2px(mActivity, 152.0f);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.photo_editor_stitch_border;
    }

    @Override
    public void hide() {
        seekBar.setVisibility(View.GONE);
    }

    public void initView() {
        // The title is the only view using this class's click handler, and that handler closes the
        // menu.
        view.findViewById(ResourceIds.stitch_border_menu_title).setOnClickListener(this);
        mColorRecyclerView = view.findViewById(ResourceIds.stitch_border_recycle_color);
        int spacing = DensityUtil.dp2px(mActivity, 16f);
        mColorRecyclerView.setHasFixedSize(true);
        mColorRecyclerView.addItemDecoration(new SpacingDecoration(0, true, false, spacing, spacing));
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mColorRecyclerView.setLayoutManager(centerLayoutManager);
        colorNoneAdapter = new ColorNoneAdapter(mActivity, new ColorNoneAdapter.ColorNoneSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // Entry 0 is the none choice: it sets a transparent border and turns off the width
                // bar. Any other colour turns the bar back on.
                if (position == 0) {
                    stitchView.setBorderColor(Color.TRANSPARENT);
                    seekBar.setEnabled(false);
                } else {
                    stitchView.setBorderColor(color);
                    seekBar.setEnabled(true);
                }
                colorNoneAdapter.notifyCheckChanged();
            }

            @Override
            public int getSelectedColor() {
                return stitchView.getBorderColor();
            }

            @Override
            public boolean isNoneSelected() {
                // The none entry counts as selected whenever the border is transparent, including
                // when the colour was set elsewhere.
                return stitchView.getBorderColor() == Color.TRANSPARENT;
            }
        });
        mColorRecyclerView.setAdapter(colorNoneAdapter);
        // The seek bar belongs to the activity's layout, not this panel, which is why show() and
        // hide() toggle it.
        seekBar = mActivity.findViewById(ResourceIds.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(stitchView.getBorderRatio());
        // Starts disabled until a real colour is picked.
        seekBar.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Applies the ratio on every progress change, so the border updates while dragging.
        stitchView.setBorderRatio(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void show() {
        seekBar.setVisibility(View.VISIBLE);
    }
}
