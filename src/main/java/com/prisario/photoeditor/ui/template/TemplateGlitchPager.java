/*
 * Runs the glitch tab: a horizontal list of glitch filters taken from the list provider's buckets,
 * plus a seek bar that tunes the chosen filter when it is a ProgressFilter. currentFilter is the
 * shared state. The adapter reads it to mark the selected item, the seek bar writes progress into
 * it, and the template view group receives it on each pick and at the end of each drag.
 * refreshData reloads it from the selected photo, or from the group when no photo is selected, and
 * defaults to the first bucket.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import effect.ProgressFilter;

import filter.ImageFilter;

public class TemplateGlitchPager extends BasePagerItem {

    private TemplateViewGroup templateViewGroup;

    private TextView tvProgress;
    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarFilter;

    private RecyclerView glitchRecyclerView;
    private GlitchAdapter glitchAdapter;
    private List<ImageFilter> glitchFilters;
    private ImageFilter currentFilter;

    public TemplateGlitchPager(TemplateActivity activity, TemplateViewGroup templateViewGroup) {
        super(activity);
        this.mActivity = activity;
        this.templateViewGroup = templateViewGroup;
        glitchFilters = EditorLauncher.getConfig().getListProvider().getBuckets();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutTemplateGlitch, null);
        // The layout contract matches the filter tab: the row comes from the activity, child 0 is
        // the seek bar and child 1 is the progress label.
        layoutSeekBar = mActivity.findViewById(ResourceIds.glitchSeekBarLayout);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress applies only to ProgressFilter instances. For any other filter, moving
                // the bar changes neither the filter nor the label.
                if (currentFilter instanceof ProgressFilter) {
                    ((ProgressFilter) currentFilter).setProgress(progress);
                    tvProgress.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The filter is passed to the template view once per drag, at release, not on each
                // progress step.
                templateViewGroup.setGlitchFilter(currentFilter);
            }
        });

        int spacing = DensityUtil.dp2px(mActivity, 2.0F);
        glitchRecyclerView = mContentView.findViewById(ResourceIds.glitchRecyclerView);
        glitchRecyclerView.addItemDecoration(new SpacingDecoration(spacing, true, false, spacing, spacing));
        glitchRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, glitchFilters, new GlitchAdapter.GlitchCallback() {
            @Override
            public ImageFilter getSelectedGlitch() {
                return currentFilter;
            }

            @Override
            public void onItemSelected(int position, ImageFilter glitchAttribute) {
                currentFilter = glitchAttribute;
                // Position 0 is never cast to ProgressFilter. Every other position is cast and
                // starts at its default progress, which the bar and label mirror before the filter
                // is applied. showSeekBarLayout then shows the bar only if the picked filter is a
                // ProgressFilter.
                if (position != 0) {
                    ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    seekBarFilter.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
                }
                templateViewGroup.setGlitchFilter(currentFilter);
                showSeekBarLayout(true);
            }
        });
        glitchRecyclerView.setAdapter(glitchAdapter);
    }

    @Override
    public void refreshData() {
        TemplatePhoto templatePhoto = templateViewGroup.getCurrentPhoto();
        if (templatePhoto == null) {
            // A null glitch filter on the group, or on the photo below, falls back to
            // glitchFilters.get(0), so the bucket list must not be empty.
            currentFilter = templateViewGroup.getGlitchFilter() == null ? glitchFilters.get(0) : templateViewGroup.getGlitchFilter();
        } else {
            currentFilter = templatePhoto.getGlitchFilter() == null ? glitchFilters.get(0) : templatePhoto.getGlitchFilter();
        }
        glitchAdapter.notifyCheckChanged();

        // The bar and label are synced only for a ProgressFilter, and refreshData leaves the bar's
        // visibility as it was.
        if(currentFilter instanceof ProgressFilter){
            tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getProgress()));
            seekBarFilter.setProgress(((ProgressFilter) currentFilter).getProgress());

        }
    }

    public void showSeekBarLayout(boolean show){
        // Hiding uses INVISIBLE rather than GONE, so the row keeps its space.
        if(show && currentFilter instanceof ProgressFilter){
            layoutSeekBar.setVisibility(View.VISIBLE);
        }else{
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }
}
