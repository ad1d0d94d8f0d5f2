/*
 * Runs the adjustment tool page: a horizontal list of image filters from EditorConfigs, plus a
 * seek bar row borrowed from the activity that edits the selected filter. Selecting an item loads
 * that filter's value and track style into the bar. Dragging writes the value into the filter and
 * updates the label and list item. Releasing the bar, or tapping the row's first child, hands
 * adjustFilter to the configure object and asks the activity to redraw. selectedIndex is shared by
 * the list callback, the seek bar listener and refreshData, and initView must run before
 * refreshData because refreshData reads the views it finds.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import filter.AdjustFilter;
import filter.ImageFilter;
import app.adjust.SeekValueUtils;
import app.editor.EditorConfigs;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import effect.ColorTempAdjust;
import effect.GpuHueFilter;

import java.util.List;

public class MultiFitAdjustPager extends BasePagerItem implements OnSeekBarChangeListener {
    private MultiFitActivity activity;
    private MultiFitConfigure configure;
    private AdjustFilter adjustFilter;
    private RecyclerView recyclerView;
    private CenterLayoutManager centerLayoutManager;
    private FilterSeekBar seekBar;
    private TextView valueText;
    /**
     * Starts at 0, so the refreshData call in the constructor shows the first filter's value
     * before the user picks anything.
     */
    private int selectedIndex;
    private AdjustAdapter adjustAdapter;
    /**
     * Raw list cast to ImageFilter at each use; the same list object goes to AdjustFilter and to
     * the adapter, and onProgressChanged changes its entries in place.
     */
    private List filters;
    private LinearLayout seekBarLayout;

    public MultiFitAdjustPager(MultiFitActivity activity, MultiFitConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        filters = EditorConfigs.createToolList(activity);
        adjustFilter = new AdjustFilter(filters);
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.multiFitAdjustLayout, null);
        // Found in the activity, not in mContentView, because the row belongs to the activity's
        // layout. Its children are taken by position (0 clickable, 1 seek bar, 2 value text), so
        // reordering them in the layout breaks the casts below.
        seekBarLayout = mActivity.findViewById(ResourceIds.seekBarLayout);
        seekBarLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ImageFilter imageFilter = (ImageFilter) filters.get(selectedIndex);
                // Sets the bar back to the filter's primary value, commits and redraws only when
                // the bar differs from it, so a tap at that value costs no bitmap refresh.
                if (seekBar.getProgress() != SeekValueUtils.getPrimaryValue(imageFilter)) {
                    seekBar.setProgress(SeekValueUtils.getPrimaryValue(imageFilter));
                    // This path has no onStopTrackingTouch after it, so it commits and redraws by
                    // itself.
                    configure.setAdjustFilter(adjustFilter);
                    activity.refreshBitmap();
                }
            }
        });
        valueText = (TextView) seekBarLayout.getChildAt(2);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);
        recyclerView = mContentView.findViewById(ResourceIds.adjustRecyclerView);
        recyclerView.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(centerLayoutManager);
        adjustAdapter = new AdjustAdapter(mActivity, new AdjustAdapter.OnAdjustSelectListener() {
            @Override public void onItemSelected(int selectedIndex, ImageFilter imageFilter) {
                MultiFitAdjustPager.this.selectedIndex = selectedIndex;
                // The secondary value is the filter's current setting as bar progress.
                // isCenterValue chooses whether the bar uses setDoubleOri, and the same flag
                // formats the label elsewhere.
                int currentValue = SeekValueUtils.getSecondaryValue(imageFilter);
                boolean doubleOri = SeekValueUtils.isCenterValue(imageFilter);
                seekBar.setDoubleOri(doubleOri);
                seekBar.setProgress(currentValue);
                // Hue and colour-temperature filters get a gradient track and type 1. Any other
                // filter switches to type 0 without changing the gradient.
                if (imageFilter instanceof GpuHueFilter) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (imageFilter instanceof ColorTempAdjust) {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);
                } else {
                    seekBar.setType(0);
                }
                // Posted so the scroll runs after the list has handled the current change. It
                // reads the field, which was just set to the clicked index.
                recyclerView.post(new Runnable() {
                    @Override public void run() {
                        centerLayoutManager
                            .smoothScrollToPosition(recyclerView, new RecyclerView.State(),
                                MultiFitAdjustPager.this.selectedIndex);
                    }
                });
            }

            @Override public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        adjustAdapter.setAdjustItems(filters);
        recyclerView.setAdapter(adjustAdapter);
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        synchronized (this) {
            ImageFilter imageFilter = (ImageFilter) filters.get(selectedIndex);
            // Only the filter, its list item and the label change while dragging. The image is
            // re-rendered once, in onStopTrackingTouch, not on every step.
            SeekValueUtils.setValue(imageFilter, progress);
            adjustAdapter.notifyItemChanged(selectedIndex);
            boolean doubleOri = SeekValueUtils.isCenterValue(imageFilter);
            valueText.setText(SeekValueUtils.formatValue(progress, doubleOri));
        }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        // Commits the edited filters and redraws once, when the finger lifts.
        configure.setAdjustFilter(adjustFilter);
        activity.refreshBitmap();

    }

    @Override public void refreshData() {
        // Syncs the label and bar to the selected filter without touching the list or the rendered
        // image.
        ImageFilter imageFilter = (ImageFilter) filters.get(selectedIndex);
        int currentValue = SeekValueUtils.getSecondaryValue(imageFilter);
        boolean doubleOri = SeekValueUtils.isCenterValue(imageFilter);
        valueText.setText(SeekValueUtils.formatValue(currentValue, doubleOri));
        seekBar.setDoubleOri(doubleOri);
        seekBar.setProgress(currentValue);
    }

    public void showSeekBarLayout(boolean show) {
        seekBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
