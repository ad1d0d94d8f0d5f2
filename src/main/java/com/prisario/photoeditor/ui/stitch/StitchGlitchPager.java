/*
 * Shows a horizontal strip of glitch filters for the stitch editor, plus a seek bar that sets the
 * strength of the chosen filter. The filter list comes from the launcher config's buckets and is
 * fetched before the views are built, because the adapter is created with it. refreshData takes
 * the current filter from the selected photo, or from the stitch view when no photo is selected,
 * and falls back to the first bucket. Picking an item or releasing the seek bar passes
 * currentFilter to StitchView.setGlitchFilter. Dragging alone only updates the filter object and
 * the label.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import filter.ImageFilter;

import effect.ProgressFilter;

public class StitchGlitchPager extends BasePagerItem {
    private StitchView stitchView;
    private LinearLayout seekBarLayout;
    private FilterSeekBar seekBar;
    private TextView progressText;

    private RecyclerView filterList;
    private GlitchAdapter glitchAdapter;

    /**
     * Shared by the seek bar listener, the adapter callback and refreshData; the adapter reads it
     * through getSelectedGlitch to mark the checked item.
     */
    private ImageFilter currentFilter;

    private List filters;

    public StitchGlitchPager(StitchActivity mActivity, StitchView stitchView) {
        super(mActivity);
        this.mActivity = mActivity;
        this.stitchView = stitchView;
        filters = EditorLauncher.getConfig().getListProvider().getBuckets();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutStitchGlitch, null);
        // The seek bar row is looked up in the activity's layout, not in mContentView. Child 0
        // must be the FilterSeekBar and child 1 the label, or the casts below fail.
        seekBarLayout = mActivity.findViewById(ResourceIds.glitchSeekBarLayout);
        progressText = (TextView) seekBarLayout.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is written only for filters that implement ProgressFilter; for any
                // other filter a drag changes nothing.
                if (currentFilter instanceof ProgressFilter) {
                    ((ProgressFilter) currentFilter).setProgress(progress);
                    progressText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The filter is pushed to the view once per gesture, on release, not on every
                // progress step.
                stitchView.setGlitchFilter(currentFilter);
            }
        });
        int dividerPx = DensityUtil.dp2px(mActivity, 2.0F);
        filterList = mContentView.findViewById(ResourceIds.glitchRecyclerView);
        filterList.addItemDecoration(new SpacingDecoration(dividerPx, true, false, dividerPx, dividerPx));
        filterList.setLayoutManager(new LinearLayoutManager(this.mActivity, RecyclerView.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(this.mActivity, filters, new Callback());
        filterList.setAdapter(glitchAdapter);
    }

    @Override
    public void refreshData() {
        StitchPhoto photo = stitchView.getCurrentPhoto();
        if (photo == null) {
            // With no photo selected, the view-wide glitch filter is used; if that is null, the
            // first bucket entry is used.
            currentFilter = stitchView.getGlitchFilter() == null ? (ImageFilter) filters.get(0) : stitchView.getGlitchFilter();
        } else {
            currentFilter = photo.getGlitchFilter() == null ? (ImageFilter) filters.get(0) : photo.getGlitchFilter();
        }
        glitchAdapter.notifyCheckChanged();

        // Syncs the bar and label to the stored progress, e.g. a stored 40 shows "40" and moves
        // the thumb to 40. A filter that is not a ProgressFilter leaves both as they were.
        if (currentFilter instanceof ProgressFilter) {
            progressText.setText(String.valueOf(((ProgressFilter) currentFilter).getProgress()));
            seekBar.setProgress(((ProgressFilter) currentFilter).getProgress());
        }
    }

    public void showSeekBarLayout(boolean show) {
        // When hidden, the row is INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (show && currentFilter instanceof ProgressFilter) {
            seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    private class Callback implements GlitchAdapter.GlitchCallback {

        @Override
        public void onItemSelected(int position, ImageFilter filter) {
            currentFilter = filter;
            // Every entry except position 0 is treated as a ProgressFilter and reset to its
            // default progress, with the bar and label set to match; position 0 skips this.
            if (position != 0) {
                ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                seekBar.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                progressText.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
            }
            stitchView.setGlitchFilter(currentFilter);
            // Shows the row only if the new filter is a ProgressFilter.
            showSeekBarLayout(true);
        }

        @Override
        public ImageFilter getSelectedGlitch() {
            return currentFilter;
        }
    }
}
