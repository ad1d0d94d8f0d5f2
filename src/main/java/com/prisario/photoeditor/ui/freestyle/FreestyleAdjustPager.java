/*
 * Lets the user tune a list of adjustment filters for the freestyle canvas. A horizontal list
 * selects one filter, and a shared seek bar edits that filter's value. refreshData picks the
 * filter set from the canvas's current photo, from the view's own filter, or from a fresh tool
 * list, then syncs the seek bar to the selected item. Dragging updates the filter's value
 * continuously, but the filter is handed to FreeStyleView only when the drag ends or the value is
 * reset.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePhotoState;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import effect.GpuHueFilter;
import effect.ColorTempAdjust;
import filter.AdjustFilter;
import filter.ImageFilter;

import app.adjust.SeekValueUtils;
import app.editor.EditorConfigs;
import photo.hd.video.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

public class FreestyleAdjustPager extends BasePagerItem implements OnSeekBarChangeListener {

    private FreestyleActivity freestyleActivity;

    private LinearLayout seekBarLayout;
    private TextView valueText;
    private FilterSeekBar seekBar;
    private RecyclerView recyclerView;
    private CenterLayoutManager layoutManager;

    /**
     * Raw list of the filters inside adjustFilter; entries are cast to ImageFilter at each use,
     * indexed by selectedIndex.
     */
    private List adjustItems;
    private AdjustFilter adjustFilter;
    private AdjustAdapter adapter;

    private FreeStyleView freeStyleView;
    /**
     * Index into adjustItems. It survives refreshData, so it must stay within the size of every
     * list that refreshData may install.
     */
    private int selectedIndex;

    public FreestyleAdjustPager(FreestyleActivity freestyleActivity, FreeStyleView freeStyleView) {
        super(freestyleActivity);
        this.freestyleActivity = freestyleActivity;
        this.freeStyleView = freeStyleView;
        initView();
        // refreshData runs after initView because it uses the adapter, the seek bar and the value
        // text created there.
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.freestyle_adjust, null);

        // The seek-bar row is looked up in the activity's view tree, not in this pager's inflated
        // content. Its children are used by position: 0 resets the value, 1 is the seek bar and 2
        // is the value label.
        seekBarLayout = mActivity.findViewById(R.id.ll_adjust);
        seekBarLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageFilter imageFilter = (ImageFilter) adjustItems.get(selectedIndex);
                // Resetting restores the filter's primary value and pushes the filter to the
                // canvas only when the bar is not already there.
                if (seekBar.getProgress() != SeekValueUtils.getPrimaryValue(imageFilter)) {
                    seekBar.setProgress(SeekValueUtils.getPrimaryValue(imageFilter));
                    freeStyleView.setAdjustFilter(adjustFilter);
                }
            }
        });
        valueText = (TextView) seekBarLayout.getChildAt(2);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);

        recyclerView = mContentView.findViewById(R.id.rv_adjust);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdjustAdapter(mActivity, new AdjustAdapter.OnAdjustSelectListener() {
            @Override
            public void onItemSelected(int position, ImageFilter item) {
                selectedIndex = position;
                int value = SeekValueUtils.getSecondaryValue(item);
                boolean isDoubleOri = SeekValueUtils.isCenterValue(item);
                seekBar.setDoubleOri(isDoubleOri);
                seekBar.setProgress(value);
                // Hue and color-temperature filters show a gradient track (type 1); every other
                // filter uses the plain track (type 0).
                if (item instanceof GpuHueFilter) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (item instanceof ColorTempAdjust) {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);
                } else {
                    seekBar.setType(0);
                }
                // Scrolling is posted so it runs after the selection's layout changes; it reads
                // selectedIndex when it runs.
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

    public void showSeekBarLayout(boolean show) {
        seekBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each progress step writes the value into the selected filter and refreshes its list item
        // and label. The canvas is not redrawn until the touch stops.
        synchronized (this) {
            ImageFilter imageFilter = (ImageFilter) adjustItems.get(selectedIndex);
            SeekValueUtils.setValue(imageFilter, progress);
            adapter.notifyItemChanged(selectedIndex);
            boolean isDoubleOri = SeekValueUtils.isCenterValue(imageFilter);
            valueText.setText(SeekValueUtils.formatValue(progress, isDoubleOri));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The whole AdjustFilter is applied once per drag, which keeps canvas re-rendering to one
        // pass per gesture.
        freeStyleView.setAdjustFilter(adjustFilter);
    }

    @Override
    public void refreshData() {
        // With no current photo, the view's own adjust filter is reused if it has one. Otherwise
        // the photo's stored default state is reused. Either way, a fresh tool list is created
        // when nothing is stored yet.
        FreestylePhotoState freestylePhoto = freeStyleView.getCurrentPhoto();
        if (freestylePhoto == null) {
            if (freeStyleView.getAdjustFilter() == null) {
                adjustItems = EditorConfigs.createToolList(mActivity);
                adjustFilter = new AdjustFilter((ArrayList) adjustItems);
            } else {
                adjustFilter = freeStyleView.getAdjustFilter();
                adjustItems = adjustFilter.getFilters();
            }
        } else {
            if (freestylePhoto.getDefaultState() == null) {
                adjustItems = EditorConfigs.createToolList(mActivity);
                adjustFilter = new AdjustFilter((ArrayList) adjustItems);
            } else {
                adjustFilter = (AdjustFilter) freestylePhoto.getDefaultState();
                adjustItems = adjustFilter.getFilters();
            }
        }
        adapter.setAdjustItems(adjustItems);
        // Sets the label and the bar from the selected filter's current value, so switching photos
        // shows that photo's stored adjustment.
        ImageFilter imageFilter = (ImageFilter) adjustItems.get(selectedIndex);
        int value = SeekValueUtils.getSecondaryValue(imageFilter);
        boolean isDoubleOri = SeekValueUtils.isCenterValue(imageFilter);
        valueText.setText(SeekValueUtils.formatValue(value, isDoubleOri));
        seekBar.setDoubleOri(isDoubleOri);
        seekBar.setProgress(value);
    }

}
