/*
 * Drives the adjust page of the stitch editor: a horizontal list of adjustment filters plus a seek
 * bar row taken from the activity's layout. refreshData() chooses which AdjustFilter to edit: the
 * current photo's own filter if a photo is selected, otherwise the StitchView's shared one, and a
 * new tool list when neither exists yet. Choosing an item points selectedIndex at it and loads its
 * value into the seek bar. Each seek bar change writes the value into that item, and the whole
 * AdjustFilter goes to the StitchView only when the touch ends or the reset button is used.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.adjust.SeekValueUtils;

import app.editor.EditorConfigs;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import effect.ColorTempAdjust;
import effect.GpuHueFilter;

import filter.AdjustFilter;
import filter.ImageFilter;

import java.util.ArrayList;
import java.util.List;

public class StitchAdjustPager extends BasePagerItem implements OnSeekBarChangeListener {
    private RecyclerView recyclerView;
    private StitchActivity activity;
    private StitchView stitchView;
    private FilterSeekBar seekBar;
    private AdjustAdapter adapter;
    private TextView valueText;
    private AdjustFilter adjustFilter;
    private List<ImageFilter> adjustItems;
    private int selectedIndex;
    private LinearLayout seekBarLayout;
    private CenterLayoutManager layoutManager;

    public StitchAdjustPager(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        // initView must run before refreshData, which uses the adapter, the seek bar and the value
        // text.
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(LayoutIds.photo_editor_stitch_adjust, null);
        // Looked up in the activity, not in mContentView. Child 0 is the reset button, child 1 the
        // seek bar and child 2 the value label.
        seekBarLayout = activity.findViewById(ResourceIds.menu_seek_bar);
        seekBarLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageFilter imageFilter = adjustItems.get(selectedIndex);
                int defaultValue = SeekValueUtils.getPrimaryValue(imageFilter);
                // Resets only when the value differs from the item's primary value, then applies
                // the whole filter to the StitchView at once.
                if (seekBar.getProgress() != defaultValue) {
                    seekBar.setProgress(SeekValueUtils.getPrimaryValue(imageFilter));
                    stitchView.setAdjustFilter(adjustFilter);
                }
            }
        });
        valueText = (TextView) seekBarLayout.getChildAt(2);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);
        recyclerView = mContentView.findViewById(ResourceIds.stitch_adjust_recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdjustAdapter(activity, new AdjustAdapter.OnAdjustSelectListener() {
            @Override
            public void onItemSelected(int position, ImageFilter imageFilter) {
                selectedIndex = position;
                // The bar shows the item's secondary value, and isCenterValue switches the bar to
                // two directions around a centre.
                int progress = SeekValueUtils.getSecondaryValue(imageFilter);
                boolean isDoubleOri = SeekValueUtils.isCenterValue(imageFilter);
                seekBar.setDoubleOri(isDoubleOri);
                seekBar.setProgress(progress);
                // Hue and colour temperature get a gradient track (type 1); every other filter
                // uses the plain track (type 0).
                if (imageFilter instanceof GpuHueFilter) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (imageFilter instanceof ColorTempAdjust) {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);
                } else {
                    seekBar.setType(0);
                }
                // Posted so the centring scroll runs after the current layout pass.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        synchronized (StitchAdjustPager.this) {
            // Writes the value into the selected item only and redraws that row; the StitchView is
            // not updated here.
            ImageFilter adjustFilter = this.adjustItems.get(this.selectedIndex);
            SeekValueUtils.setValue(adjustFilter, progress);
            this.adapter.notifyItemChanged(selectedIndex);
            boolean isDoubleOri = SeekValueUtils.isCenterValue(adjustFilter);
            this.valueText.setText(SeekValueUtils.formatValue(progress, isDoubleOri));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the edited filter to the StitchView once per drag, on release, instead of on every
        // progress step.
        stitchView.setAdjustFilter(adjustFilter);
    }

    @Override
    public void refreshData() {
        // With no current photo the shared StitchView filter is edited; with one, that photo's own
        // filter is edited.
        StitchPhoto photo = stitchView.getCurrentPhoto();
        if (photo == null) {
            if (stitchView.getAdjustFilter() == null) {
                // A new filter is made from a fresh tool list, but it reaches the StitchView only
                // on a later touch release or reset.
                adjustItems = EditorConfigs.createToolList(activity);
                adjustFilter = new AdjustFilter((ArrayList) adjustItems);
            } else {
                adjustFilter = stitchView.getAdjustFilter();
                adjustItems = adjustFilter.getFilters();
            }
        } else {
            if (photo.getAdjustFilter() == null) {
                adjustItems = EditorConfigs.createToolList(activity);
                adjustFilter = new AdjustFilter((ArrayList) adjustItems);
            } else {
                adjustFilter = (AdjustFilter) photo.getAdjustFilter();
                adjustItems = adjustFilter.getFilters();
            }
        }
        adapter.setAdjustItems(adjustItems);
        // selectedIndex is kept from the last selection, so it must still be a valid index in the
        // newly chosen list.
        ImageFilter imageFilter = adjustItems.get(selectedIndex);
        int progress = SeekValueUtils.getSecondaryValue(imageFilter);
        boolean isDoubleOri = SeekValueUtils.isCenterValue(imageFilter);
        valueText.setText(SeekValueUtils.formatValue(progress, isDoubleOri));
        seekBar.setDoubleOri(isDoubleOri);
        seekBar.setProgress(progress);
    }

    public void showSeekBarLayout(boolean show) {
        seekBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
