/*
 * Shows the glitch filter buckets from the launcher config as a horizontal strip and links them to
 * a strength seek bar that lives in the fragment's root view, not in this page. Tapping an item
 * makes it the current filter and hands it to the fragment through replaceGlitchFilter. Items
 * after the first also get their progress reset to the default, which is mirrored into the seek
 * bar and its label. Dragging the bar writes into the current filter when it is a ProgressFilter
 * and asks the fragment to refreshFilter.
 */
package com.prisario.photoeditor.ui.filter.pager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;

import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import effect.ProgressFilter;
import filter.ImageFilter;

public class GlitchFilterPager extends BasePagerItem {

    private GpuFilterFragment fragment;
    private LinearLayout seekBarLayout;
    private TextView valueText;
    private FilterSeekBar seekBar;

    private GlitchAdapter glitchAdapter;
    private List<ImageFilter> filters;
    private ImageFilter currentFilter;
    private RecyclerView recyclerView;

    public GlitchFilterPager(AppCompatActivity activity, GpuFilterFragment fragment) {
        super(activity);
        this.fragment = fragment;
        this.filters = EditorLauncher.getConfig().getListProvider().getBuckets();
        // The current filter starts as the first bucket, so the list must not be empty or get(0)
        // throws IndexOutOfBoundsException.
        this.currentFilter = this.filters.get(0);

        initView();
    }

    private void initView(){
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.resG1, null);
        int spacing = DensityUtil.dp2px(mActivity, 2f);
        recyclerView = mContentView.findViewById(ResourceIds.resIdLowerF5);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing, true, false, spacing, spacing));

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, filters, new GlitchAdapter.GlitchCallback() {
            @Override
            public void onItemSelected(int position, ImageFilter glitchFilter) {
                currentFilter = glitchFilter;
                // Position 0 hides the bar and leaves the filter's progress alone. Every other
                // position is cast to ProgressFilter below, so those entries must implement it or
                // the cast throws ClassCastException.
                if (position == 0) {
                    showSeekBarLayout(false);
                } else {
                    showSeekBarLayout(true);
                    ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    seekBar.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    valueText.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
                }
                fragment.replaceGlitchFilter(currentFilter);
            }

            @Override
            public ImageFilter getSelectedGlitch() {
                return currentFilter;
            }
        });
        recyclerView.setAdapter(glitchAdapter);

        // The seek bar row is found in the fragment's root, and its children are read by index.
        // Child 0 must be the FilterSeekBar and child 1 the value TextView, or the casts fail.
        seekBarLayout = fragment.getRootView().findViewById(ResourceIds.resIdLowerZ3);
        valueText = (TextView) seekBarLayout.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int curMaskProgress, boolean changeByUser) {
                // Changes are ignored while the current filter takes no progress, so dragging does
                // nothing for a non-ProgressFilter item.
                if (currentFilter instanceof ProgressFilter) {
                    ((ProgressFilter) currentFilter).setProgress(curMaskProgress);
                    valueText.setText(String.valueOf(curMaskProgress));
                    fragment.refreshFilter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The row is shown only when asked and when the current filter takes a progress. Otherwise it
     * is INVISIBLE, which hides it but keeps its space in the layout.
     */
    public void showSeekBarLayout(boolean isShow) {
        if (isShow && currentFilter instanceof ProgressFilter) {
            seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }
}
