/*
 * Edits a border from a color row and a width seekbar, targeting either the layer selected in the
 * freestyle view or the view's own border. show() takes a snapshot of the current layer, and the
 * adapter's query callbacks read stroke values from that layer when it is not null, or from the
 * view otherwise. Color picks and seekbar drags are written through freeStyleView, and
 * colorAdapter.notifyCheckChanged redraws the check marks from those queries. The seekbar is
 * enabled only while a non-transparent color is set.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.ColorNonePickerAdapter;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleLayer;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

public class FreestyleBorderMenu extends MenuPanel implements OnSeekBarChangeListener {

    private FreeStyleView freeStyleView;
    private FreestyleActivity activity;
    private RecyclerView recyclerView;
    private ColorNonePickerAdapter colorAdapter;
    private CenterLayoutManager layoutManager;
    private CustomSeekBar seekBar;
    /**
     * Captured in show(); null means the view's own border is read and edited.
     */
    private FreestyleLayer currentLayout;

    public FreestyleBorderMenu(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        initView();
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(activity, 200f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.layoutFreestyleBorderMenu;
    }

    public void initView() {
        ((ImageView) view.findViewById(ResourceIds.closeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing ends any color picking before hiding the menu.
                activity.onColorPickerEnd();
                activity.hideMenu();
            }
        });
        seekBar = view.findViewById(ResourceIds.borderSeekBar);
        seekBar.setOnSeekBarChangeListener(this);

        recyclerView = view.findViewById(ResourceIds.colorRecyclerView);
        recyclerView.setHasFixedSize(true);
        // 16dp converted to pixels, used as both spacing values of the decoration.
        int decoration = DensityUtil.dp2px(activity, 16f);
        recyclerView.addItemDecoration(new SpacingDecoration(0, true, false, decoration, decoration));
        // Horizontal and not reversed; show() later uses this manager to scroll to the selected
        // color.
        layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        colorAdapter = new ColorNonePickerAdapter(activity, new ColorNonePickerAdapter.ColorNonePickerSelectListener() {
            @Override
            public void onColorSelected(int index, int color) {
                // index 0 is "none", index 1 opens the color picker
                if (index == 0) {
                    activity.onColorPickerEnd();
                    // Color 0 means no border, so the width seekbar is disabled because there is
                    // nothing to size.
                    freeStyleView.setBorderColor(0, false);
                    seekBar.setEnabled(false);
                    colorAdapter.notifyCheckChanged();
                } else if (index == 1) {
                    // The picker entry only starts picking; no color is applied and the check
                    // marks are left as they are here.
                    activity.onColorPickerStart();
                } else {
                    activity.onColorPickerEnd();
                    // false marks a palette color, which is how it is told apart from a picker
                    // color.
                    freeStyleView.setBorderColor(color, false);
                    seekBar.setEnabled(true);
                    colorAdapter.notifyCheckChanged();
                }
            }

            @Override
            public int getSelectedColor() {
                // When a layer is selected, its stroke overrides the view's border for the check
                // marks.
                if (currentLayout != null) {
                    return currentLayout.getStrokeColor();
                }
                return freeStyleView.getBorderColor();
            }

            @Override
            public boolean isPickerSelected() {
                if (currentLayout != null) {
                    return currentLayout.isOutlineEnabled();
                }
                return freeStyleView.isPickerBorderColor();
            }

            @Override
            public boolean isNoneSelected() {
                if (currentLayout != null) {
                    // A stroke of 0 counts as none, the same test show() uses to disable the
                    // seekbar.
                    return currentLayout.getStrokeColor() == 0;
                }
                return freeStyleView.getBorderColor() == 0;
            }
        });
        recyclerView.setAdapter(colorAdapter);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are written, so progress set from code with fromUser false leaves the
        // ratio as it is.
        if (fromUser) {
            this.freeStyleView.setBorderRatio(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setPickerColor(int pickerColor) {
        // A picker color of 0 disables the seekbar; true marks the color as coming from the
        // picker.
        seekBar.setEnabled(pickerColor != 0);
        freeStyleView.setBorderColor(pickerColor, true);
        colorAdapter.notifyCheckChanged();
    }

    @Override
    public void show() {
        this.currentLayout = freeStyleView.getCurrentLayout();
        final int position;
        if (currentLayout == null) {
            seekBar.setProgress(freeStyleView.getBorderRatio());
            // Color.TRANSPARENT is 0, so this matches the none test in isNoneSelected.
            seekBar.setEnabled(freeStyleView.getBorderColor() != Color.TRANSPARENT);
            // findPosition takes the color and the picker flag, so a picker color can map to the
            // picker entry.
            position = colorAdapter.findPosition(freeStyleView.getBorderColor(), freeStyleView.isPickerBorderColor());
        } else {
            seekBar.setProgress(currentLayout.getStrokePercent());
            seekBar.setEnabled(currentLayout.getStrokeColor() != Color.TRANSPARENT);
            position = colorAdapter.findPosition(currentLayout.getStrokeColor(), currentLayout.isOutlineEnabled());
        }
        // Posting defers the scroll and the check refresh until the RecyclerView handles its
        // queued work, so the list is laid out when it scrolls.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // A fresh empty RecyclerView.State is passed because none is available outside a
                // layout pass.
                layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
                colorAdapter.notifyCheckChanged();
            }
        });
    }
}
