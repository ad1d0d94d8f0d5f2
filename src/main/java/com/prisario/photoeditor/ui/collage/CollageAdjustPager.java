/*
 * Edits the values of one AdjustFilter: a horizontal list shows each ImageFilter it holds, and a
 * seek bar taken from the activity's layout edits the one at selectedIndex. refreshData takes the
 * AdjustFilter from the current CollagePhoto, or from the CollageView when no photo is current, or
 * builds a new one from EditorConfigs.createToolList. It then loads the selected tool's value into
 * the bar. Dragging writes into the filter object at once, but CollageView receives the filter
 * only in onStopTrackingTouch or through the reset child. The constructor runs initView before
 * refreshData because refreshData uses the adapter, bar and label that initView creates.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adjust.SeekValueUtils;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.editor.EditorConfigs;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import effect.ColorTempAdjust;
import effect.GpuHueFilter;
import filter.AdjustFilter;
import filter.ImageFilter;

import java.util.ArrayList;
import java.util.List;

public class CollageAdjustPager extends BasePagerItem implements OnSeekBarChangeListener {
    private CollageActivity collageActivity;
    private CollageView collageView;
    private LinearLayout seekBarLayout;
    private TextView valueText;
    private FilterSeekBar filterSeekBar;
    private RecyclerView adjustRecycler;
    private CenterLayoutManager centerLayoutManager;
    private AdjustAdapter adjustAdapter;
    private int selectedIndex;
    private AdjustFilter adjustFilter;
    private List adjustItems;

    public CollageAdjustPager(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.collageActivity = activity;
        this.collageView = collageView;
        initView();
        refreshData();
    }

    private void initView() {
        // The content view is inflated without a parent, while seekBarLayout is looked up in the
        // activity window, so the seek bar row belongs to the activity and is only wired up here.
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.collageAdjustPager, null);
        seekBarLayout = mActivity.findViewById(ResourceIds.seekBarLayout);
        // The first child acts as a reset: when the bar differs from the tool's primary value, it
        // moves the bar back to that value and hands the filter to CollageView; when they already
        // match, nothing is redrawn.
        seekBarLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageFilter imageFilter = (ImageFilter) adjustItems.get(selectedIndex);
                if (filterSeekBar.getProgress() != SeekValueUtils.getPrimaryValue(imageFilter)) {
                    filterSeekBar.setProgress(SeekValueUtils.getPrimaryValue(imageFilter));
                    collageView.setAdjustFilter(adjustFilter);
                }
            }
        });
        // Children are read by position, index 1 the FilterSeekBar and index 2 the value label, so
        // the row's layout must keep this order.
        valueText = (TextView) seekBarLayout.getChildAt(2);
        filterSeekBar = (FilterSeekBar) seekBarLayout.getChildAt(1);
        filterSeekBar.setOnSeekBarChangeListener(this);

        adjustRecycler = mContentView.findViewById(ResourceIds.adjustRecyclerView);
        adjustRecycler.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        adjustRecycler.setLayoutManager(centerLayoutManager);
        adjustAdapter = new AdjustAdapter(mActivity, new AdjustAdapter.OnAdjustSelectListener() {
            @Override
            public void onItemSelected(int position, ImageFilter item) {
                // setDoubleOri runs before setProgress, the same order refreshData uses; hue and
                // colour temperature tools get a coloured gradient track with type 1, and every
                // other tool gets type 0.
                selectedIndex = position;
                int value = SeekValueUtils.getSecondaryValue(item);
                boolean isDouble = SeekValueUtils.isCenterValue(item);
                filterSeekBar.setDoubleOri(isDouble);
                filterSeekBar.setProgress(value);
                if (item instanceof GpuHueFilter) {
                    filterSeekBar.setGradientColor(filterSeekBar.getHueColors());
                    filterSeekBar.setType(1);
                } else if (item instanceof ColorTempAdjust) {
                    filterSeekBar.setGradientColor(filterSeekBar.getColorTemperatureColors());
                    filterSeekBar.setType(1);
                } else {
                    filterSeekBar.setType(0);
                }

                // Posted so the centering scroll runs after the selection handling returns; it
                // reads selectedIndex at the moment it runs.
                adjustRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        centerLayoutManager.smoothScrollToPosition(adjustRecycler, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        adjustRecycler.setAdapter(adjustAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each step writes progress into the selected filter, refreshes only that row of the list
        // and formats the label by whether the tool is center-valued; CollageView is not told
        // here.
        synchronized (this) {
            ImageFilter item = (ImageFilter) adjustItems.get(selectedIndex);
            SeekValueUtils.setValue(item, progress);
            adjustAdapter.notifyItemChanged(selectedIndex);
            boolean isDouble = SeekValueUtils.isCenterValue(item);
            valueText.setText(SeekValueUtils.formatValue(progress, isDouble));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hands over the same AdjustFilter instance once the drag ends, so the collage is redrawn
        // once per gesture with the values already written during onProgressChanged.
        collageView.setAdjustFilter(adjustFilter);
    }

    @Override
    public void refreshData() {
        // Each branch either reuses an existing AdjustFilter with its filter list or builds a
        // fresh tool list; the cast requires createToolList to return an ArrayList.
        CollagePhoto collagePhoto = collageView.getCurrentPhoto();
        if (collagePhoto == null) {
            if (collageView.getAdjustFilter() == null) {
                adjustItems = EditorConfigs.createToolList(mActivity);
                adjustFilter = new AdjustFilter((ArrayList<ImageFilter>) adjustItems);
            } else {
                adjustFilter = collageView.getAdjustFilter();
                adjustItems = adjustFilter.getFilters();
            }
        } else {
            if (collagePhoto.getAdjustFilter() == null) {
                adjustItems = EditorConfigs.createToolList(mActivity);
                adjustFilter = new AdjustFilter((ArrayList<ImageFilter>) adjustItems);
            } else {
                adjustFilter = (AdjustFilter) collagePhoto.getAdjustFilter();
                adjustItems = adjustFilter.getFilters();
            }
        }
        adjustAdapter.setAdjustItems(adjustItems);
        // selectedIndex is kept from the previous load, so it must still be a valid index into the
        // newly chosen list; for example, index 3 needs at least four tools.
        ImageFilter item = (ImageFilter) adjustItems.get(selectedIndex);
        int value = SeekValueUtils.getSecondaryValue(item);
        boolean isDouble = SeekValueUtils.isCenterValue(item);
        valueText.setText(SeekValueUtils.formatValue(value, isDouble));
        filterSeekBar.setDoubleOri(isDouble);
        filterSeekBar.setProgress(value);
    }

    public void showSeekBarLayout(boolean showSeekBarLayout) {
        // GONE removes the row from layout rather than only hiding it.
        seekBarLayout.setVisibility(showSeekBarLayout ? View.VISIBLE : View.GONE);
    }
}
