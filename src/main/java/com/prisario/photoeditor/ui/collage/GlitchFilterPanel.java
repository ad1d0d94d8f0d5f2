/*
 * Builds the glitch filter panel for a collage, with a horizontal list of filters taken from the
 * launcher config's list provider. A strength slider that lives in the activity's own layout, not
 * in this panel's view, goes with it. currentFilter is the shared state. refreshData loads it from
 * the selected photo, or from the CollageView when no photo is selected, and the adapter reads it
 * to mark the checked item. Selecting an item replaces and applies it, and the slider changes its
 * progress and reapplies it to the collage on release. The slider is visible only when the current
 * filter is a ProgressFilter.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.collage.CollageView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import effect.ProgressFilter;
import filter.ImageFilter;

import java.util.List;

/**
 * 拼图滤镜面板
 *
 */
public class GlitchFilterPanel extends BasePagerItem {
    private CollageActivity activity;
    private LinearLayout sliderLayout;
    private TextView valueText;
    private FilterSeekBar filterSeekBar; // 滤镜滑动条
    private RecyclerView filterRecyclerView;
    /**
     * Raw list from getBuckets. Entries are cast to ImageFilter when read, and entry 0 is the
     * fallback whenever no filter is set.
     */
    private List glitchList;
    private GlitchAdapter glitchAdapter;

    private ImageFilter currentFilter;

    private CollageView collageView;

    public GlitchFilterPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        // The list is loaded before initView, which hands it to the adapter, and before
        // refreshData, which reads its first entry.
        glitchList = EditorLauncher.getConfig().getListProvider().getBuckets();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutGlitch, null);
        // Looked up on the activity rather than in mContentView, so the layout must exist in the
        // activity's view tree. Child 0 must be the FilterSeekBar and child 1 the value TextView.
        sliderLayout = activity.findViewById(ResourceIds.collageGlitchSeekBarLayout);
        valueText = (TextView) sliderLayout.getChildAt(1);
        filterSeekBar = (FilterSeekBar) sliderLayout.getChildAt(0);
        filterSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The filter reaches the collage only when the drag ends; during the drag only its
                // progress and the label change.
                collageView.setGlitchFilter(currentFilter);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(currentFilter instanceof ProgressFilter){
                    ((ProgressFilter) currentFilter).setProgress(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }
        });
        // A 2 dp value, converted to pixels for this screen, is passed to SpacingDecoration.
        int space = DensityUtil.dp2px(activity, 2.0F);
        filterRecyclerView = mContentView.findViewById(ResourceIds.glitchRecyclerView);
        filterRecyclerView.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterRecyclerView.setAdapter(glitchAdapter = new GlitchAdapter(activity, glitchList, new GlitchAdapter.GlitchCallback() {
            @Override
            public void onItemSelected(int position, ImageFilter filter) {
                currentFilter = filter;
                // Every position except 0 is cast to ProgressFilter, so the list must hold
                // ProgressFilter instances after its first entry. Choosing one resets it to its
                // default progress and moves the slider and label to match, while entry 0 is
                // applied as is.
                if(position != 0){
                    ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    filterSeekBar.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    valueText.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
                }
                // Applied at once on selection, unlike slider changes, which wait for release.
                collageView.setGlitchFilter(currentFilter);
                // Passing true still hides the slider when the chosen filter is not a
                // ProgressFilter.
                showSeekBarLayout(true);
            }

            @Override
            public ImageFilter getSelectedGlitch() {
                return currentFilter;
            }
        }));
    }

    @Override
    public void refreshData() {
        // A selected photo takes priority and its own filter is shown; with no photo selected, the
        // collage-wide filter from CollageView is shown. Either falls back to list entry 0 when
        // null.
        CollagePhoto collagePhoto = collageView.getCurrentPhoto();
        if (collagePhoto == null) {
            currentFilter = collageView.getGlitchFilter() == null ? (ImageFilter) glitchList.get(0) : collageView.getGlitchFilter();
        } else {
            currentFilter = collagePhoto.getGlitchFilter() == null ? (ImageFilter) glitchList.get(0) : collagePhoto.getGlitchFilter();
        }
        // Runs after currentFilter is set, because the adapter reads it through getSelectedGlitch.
        glitchAdapter.notifyCheckChanged();
        if (currentFilter instanceof ProgressFilter) {
            valueText.setText(String.valueOf(((ProgressFilter) currentFilter).getProgress()));
            filterSeekBar.setProgress(((ProgressFilter) currentFilter).getProgress());
        }
    }

    public void showSeekBarLayout(boolean visible) {
        // INVISIBLE keeps the slider's space in the layout while it is hidden.
        if (visible && currentFilter instanceof ProgressFilter) {
            sliderLayout.setVisibility(View.VISIBLE);
        } else {
            sliderLayout.setVisibility(View.INVISIBLE);
        }
    }
}
