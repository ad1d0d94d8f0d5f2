/*
 * Adjustment panel for the template editor: a horizontal list of adjust tools and a single seek
 * bar that edits the selected tool. refreshData picks the AdjustFilter of the current photo, or of
 * the view group when no photo is selected, or else builds a new one from
 * EditorConfigs.createToolList. Dragging writes values into the tool at selectedIndex through
 * SeekValueUtils. The view group receives the whole AdjustFilter only on release or on a reset
 * tap. The constructor runs initView before refreshData, because refreshData uses the adapter,
 * label and seek bar.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import effect.GpuHueFilter;
import effect.ColorTempAdjust;

import filter.AdjustFilter;
import filter.ImageFilter;

import java.util.ArrayList;
import java.util.List;

import app.adjust.SeekValueUtils;
import app.editor.EditorConfigs;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class TemplateAdjustPager extends BasePagerItem implements OnSeekBarChangeListener {
    private LinearLayout tabLayout;
    private TextView valueText;
    private FilterSeekBar seekBar;
    private RecyclerView adjustList;
    private CenterLayoutManager layoutManager;
    private AdjustAdapter adapter;

    /**
     * Index into filters of the tool the bar edits. It is kept across refreshData calls, so it is
     * applied to the new list at the same position.
     */
    private int selectedIndex;
    private AdjustFilter adjustFilter;
    private List filters;
    private TemplateActivity activity;
    private TemplateViewGroup viewGroup;

    public TemplateAdjustPager(TemplateActivity activity, TemplateViewGroup viewGroup) {
        super(activity);
        this.activity = activity;
        this.viewGroup = viewGroup;
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutTemplateAdjust, null);
        // The bar row lives in the activity layout. Its children must be the reset view, the
        // FilterSeekBar and the value text, in that order.
        tabLayout = (LinearLayout) mActivity.findViewById(ResourceIds.adjustSeekBarLayout);
        View leftTextView = tabLayout.getChildAt(0);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageFilter adjust = (ImageFilter) filters.get(selectedIndex);
                // Resets the bar to the value SeekValueUtils.getPrimaryValue gives for the
                // selected tool. The filter is pushed to the view group only when the bar actually
                // moves.
                if (seekBar.getProgress() != SeekValueUtils.getPrimaryValue(adjust)) {
                    seekBar.setProgress(SeekValueUtils.getPrimaryValue(adjust));
                    viewGroup.setAdjustFilter(adjustFilter);
                }
            }
        });
        valueText = (TextView) tabLayout.getChildAt(2);
        seekBar = (FilterSeekBar) tabLayout.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);

        adjustList = (RecyclerView) mContentView.findViewById(ResourceIds.adjustRecyclerView);
        adjustList.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        adjustList.setLayoutManager(layoutManager);

        adapter = new AdjustAdapter(mActivity, new AdjustAdapter.OnAdjustSelectListener() {
            @Override
            public void onItemSelected(int position, ImageFilter adjustFilter) {
                selectedIndex = position;
                int progress = SeekValueUtils.getPrimaryValue(adjustFilter);
                // Center-valued tools use a two-sided bar that starts from the middle.
                boolean doubleSide = SeekValueUtils.isCenterValue(adjustFilter);
                seekBar.setDoubleOri(doubleSide);
                seekBar.setProgress(progress);
                // type 1 draws a gradient track, type 0 a plain one
                if (adjustFilter instanceof GpuHueFilter) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (adjustFilter instanceof ColorTempAdjust) {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);
                } else {
                    seekBar.setType(0);
                }
                // The scroll is posted so it runs after this callback returns, bringing the chosen
                // tool to the center.
                adjustList.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(adjustList, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        adjustList.setAdapter(adapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes the value into the selected tool and refreshes that list item and the label. The
        // view group is not updated until onStopTrackingTouch.
        synchronized (this) {
            ImageFilter adjust = (ImageFilter) filters.get(selectedIndex);
            SeekValueUtils.setValue(adjust, progress);
            adapter.notifyItemChanged(selectedIndex);
            boolean doubleSide = SeekValueUtils.isCenterValue(adjust);
            valueText.setText(SeekValueUtils.formatValue(progress, doubleSide));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies the whole AdjustFilter once per drag.
        viewGroup.setAdjustFilter(adjustFilter);
    }

    @Override
    public void refreshData() {
        TemplatePhoto photo = viewGroup.getCurrentPhoto();
        if (photo == null) {
            if (viewGroup.getAdjustFilter() == null) {
                filters = EditorConfigs.createToolList(mActivity);
                // A fresh tool list is created and an AdjustFilter is built from it. Nothing here
                // attaches it to the photo or the view group; that happens only through
                // setAdjustFilter.
                adjustFilter = new AdjustFilter((ArrayList) filters);
            } else {
                adjustFilter = viewGroup.getAdjustFilter();
                // The stored filter's tool list becomes filters, so selectedIndex indexes its
                // tools.
                filters = adjustFilter.getFilters();
            }
        } else {
            if (photo.getAdjustFilter() == null) {
                filters = EditorConfigs.createToolList(mActivity);
                adjustFilter = new AdjustFilter((ArrayList) filters);
            } else {
                adjustFilter = (AdjustFilter) photo.getAdjustFilter();
                filters = adjustFilter.getFilters();
            }
        }
        adapter.setAdjustItems(filters);
        // Syncs the label and the bar to the selected tool's value.
        ImageFilter adjust = (ImageFilter) filters.get(selectedIndex);
        int progress = SeekValueUtils.getPrimaryValue(adjust);
        boolean doubleSide = SeekValueUtils.isCenterValue(adjust);
        valueText.setText(SeekValueUtils.formatValue(progress, doubleSide));
        seekBar.setDoubleOri(doubleSide);
        seekBar.setProgress(progress);
    }

    public void showSeekBarLayout(boolean show) {
        // The row is hidden as GONE, so it gives up its layout space.
        tabLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
