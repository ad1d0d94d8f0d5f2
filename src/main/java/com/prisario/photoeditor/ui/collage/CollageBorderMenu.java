/*
 * Edits the collage border: a horizontal ColorNonePickerAdapter picks the border colour and a
 * CustomSeekBar sets its width ratio on the CollageView. A border colour of 0 means no border, and
 * in that state the seek bar is disabled. Each path that changes the colour, a list selection or
 * setPickerColor with a colour from the screen picker, updates the seek bar's enabled state and
 * the adapter's check marks together.
 */
package com.prisario.photoeditor.ui.collage;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.ColorNonePickerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.collage.CollageView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class CollageBorderMenu extends BasePagerItem implements OnSeekBarChangeListener {

    private RecyclerView recyclerView;
    private CollageActivity activity;
    private CollageView collageView;
    private ColorNonePickerAdapter adapter;
    private CustomSeekBar seekBar;

    public CollageBorderMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.collage_border_menu, null);
        seekBar = mContentView.findViewById(ResourceIds.border_seek_bar);
        // Starts from the view's current state; the ratio can be changed only while a border
        // colour is set.
        seekBar.setProgress(collageView.getBorderRatio());
        seekBar.setEnabled(collageView.getBorderColor() != 0);
        seekBar.setOnSeekBarChangeListener(this);
        recyclerView = mContentView.findViewById(ResourceIds.color_recycler_view);
        int spacing = DensityUtil.dp2px(activity, 16.0f);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingDecoration(0, true, false, spacing, spacing));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter asks back through the same listener what to mark: none when the colour is 0,
        // the picker entry when the view reports a picker colour, otherwise the matching colour.
        adapter = new ColorNonePickerAdapter(activity, new ColorNonePickerAdapter.ColorNonePickerSelectListener() {

            @Override
            public void onColorSelected(int position, int color) {
                // Position 0 is "none" and clears the colour, 1 starts the screen picker and
                // leaves the colour as is, and any other position uses the given colour.
                if (position == 0) {
                    activity.onColorPickerEnd();
                    collageView.setBorderColor(0, false);
                    seekBar.setEnabled(false);
                    adapter.notifyCheckChanged();
                } else if (position == 1) {
                    // The border colour is not changed here; a colour taken with the picker is
                    // applied through setPickerColor.
                    activity.onColorPickerStart();
                } else {
                    activity.onColorPickerEnd();
                    collageView.setBorderColor(color, false);
                    seekBar.setEnabled(true);
                    adapter.notifyCheckChanged();
                }
            }

            @Override
            public int getSelectedColor() {
                return collageView.getBorderColor();
            }

            @Override
            public boolean isPickerSelected() {
                return collageView.isPickerBorderColor();
            }

            @Override
            public boolean isNoneSelected() {
                return collageView.getBorderColor() == 0;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change is applied at once, whether or not it came from the user.
        collageView.setBorderRatio(progress);
    }

    /**
     * Applies a colour from the screen picker, passing true where list selections pass false; a
     * colour of 0 disables the seek bar just as the none entry does.
     */
    public void setPickerColor(int color) {
        seekBar.setEnabled(color != 0);
        collageView.setBorderColor(color, true);
        adapter.notifyCheckChanged();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
