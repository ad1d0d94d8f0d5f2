/*
 * Builds the adjustment pager: a horizontal list of image adjustment filters, plus a seek bar
 * panel that lives in the parent view. Selecting an item records selectedIndex and loads that
 * filter's value into the seek bar. Dragging writes each progress value back into the filter
 * object, and releasing the bar applies the whole AdjustFilter to the first sticker of the
 * StickerView. refreshData must run after initView, because it fills the adapter and views that
 * initView creates, and it needs a BitmapSticker at index 0.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adjust.SeekValueUtils;
import app.editor.EditorConfigs;
import app.resources.ResourceIds;
import app.resources.ResourceLayouts;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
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

public class AdjustPager extends BasePagerItem implements OnSeekBarChangeListener {

    private PhotoEditorActivity activity;
    private StickerView stickerView;
    private View parentView;
    private CenterLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Raw list of ImageFilter objects shown by the adapter, and the same list object that
     * adjustFilter was built from or handed back, so seek bar edits land on the filters
     * adjustFilter holds.
     */
    private List filters;
    private AdjustAdapter adapter;
    private LinearLayout seekBarLayout;
    private TextView valueText;
    private FilterSeekBar filterSeekBar;
    private AdjustFilter adjustFilter;

    /**
     * Starts at 0, so refreshData reads the first filter until the user picks another item.
     */
    private int selectedIndex;

    public AdjustPager(PhotoEditorActivity activity, View parentView, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.stickerView = stickerView;
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceLayouts.adjust_pager, null);

        // The panel is addressed by child position: 0 is the reset control, 1 the FilterSeekBar
        // and 2 the value label. Reordering the layout breaks these casts.
        seekBarLayout = parentView.findViewById(ResourceIds.layout_adjust_seekbar);
        seekBarLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageFilter filter = (ImageFilter) filters.get(selectedIndex);
                int progress = filterSeekBar.getProgress();
                // Resets only when the bar is away from the filter's primary value, then reapplies
                // adjustFilter so the image shows the reset state.
                if (progress != SeekValueUtils.getPrimaryValue(filter)) {
                    filterSeekBar.setProgress(SeekValueUtils.getPrimaryValue(filter));
                    stickerView.setAdjustFilter(activity, (BitmapSticker) stickerView.getStickers().get(0), adjustFilter);
                }
            }
        });
        valueText = (TextView) seekBarLayout.getChildAt(2);
        filterSeekBar = (FilterSeekBar) seekBarLayout.getChildAt(1);
        filterSeekBar.setOnSeekBarChangeListener(this);

        recyclerView = mContentView.findViewById(ResourceIds.recycler_adjust);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new AdjustAdapter(activity, new AdjustAdapter.OnAdjustSelectListener() {

            @Override
            public void onItemSelected(int index, ImageFilter filter) {
                selectedIndex = index;
                int value = SeekValueUtils.getSecondaryValue(filter);
                // isCenterValue decides whether the bar is drawn two-sided from its middle, and
                // how formatValue prints the number.
                boolean message = SeekValueUtils.isCenterValue(filter);
                filterSeekBar.setDoubleOri(message);
                filterSeekBar.setProgress(value);
                // Hue and colour temperature get a gradient track and type 1; every other filter
                // uses type 0.
                if (filter instanceof GpuHueFilter) {
                    //hue
                    int[] hueColors = filterSeekBar.getHueColors();
                    filterSeekBar.setGradientColor(hueColors);
                    filterSeekBar.setType(1);
                } else if (filter instanceof ColorTempAdjust) {
                    //color temperature
                    int[] hueColors = filterSeekBar.getColorTemperatureColors();
                    filterSeekBar.setGradientColor(hueColors);
                    filterSeekBar.setType(1);

                } else {
                    filterSeekBar.setType(0);
                }
                // Posted so the scroll runs after this callback returns; it reads selectedIndex at
                // that time.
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
        // Each move only stores progress in the selected filter and refreshes that adapter row and
        // the label; the picture is re-rendered in onStopTrackingTouch.
        synchronized (this) {
            ImageFilter filter = (ImageFilter) filters.get(selectedIndex);
            SeekValueUtils.setValue(filter, progress);
            adapter.notifyItemChanged(selectedIndex);
            boolean hasCalc = SeekValueUtils.isCenterValue(filter);
            valueText.setText(SeekValueUtils.formatValue(progress, hasCalc));


        }
    }

    public void showSeekBarLayout(boolean show) {
        seekBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        stickerView.setAdjustFilter(activity, (BitmapSticker) stickerView.getStickers().get(0), adjustFilter);
    }

    @Override
    public void refreshData() {
        BitmapSticker bitmapSticker = (BitmapSticker) stickerView.getStickers().get(0);
        // With no filter on the sticker yet, a fresh tool list is wrapped in a new AdjustFilter;
        // the cast requires createToolList to return an ArrayList. Otherwise the sticker's
        // existing filter and its list are reused, so earlier values reappear.
        if (bitmapSticker.getAdjustFilter() == null) {
            filters = EditorConfigs.createToolList(activity);
            adjustFilter = new AdjustFilter((ArrayList) filters);

        } else {
            adjustFilter = (AdjustFilter) bitmapSticker.getAdjustFilter();
            filters = adjustFilter.getFilters();
        }
        adapter.setAdjustItems(filters);
        // Syncs the label and bar to the selected filter without applying anything to the sticker.
        ImageFilter filter = (ImageFilter) filters.get(selectedIndex);
        int secondaryValue = SeekValueUtils.getSecondaryValue(filter);
        boolean hasCalc = SeekValueUtils.isCenterValue(filter);
        valueText.setText(SeekValueUtils.formatValue(secondaryValue, hasCalc));
        filterSeekBar.setDoubleOri(hasCalc);
        filterSeekBar.setProgress(secondaryValue);
    }
}
