package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.GlitchFilters;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBarChangeListener;
import com.lb.library.DensityUtils;

import app.resources.IdRes;
import app.resources.LayoutRes;

import app.decoration.SpacingDecoration;

import filter.ImageFilter;

import intensity.IntensityFilter;

import java.util.List;

/**
 * Menu that picks a glitch filter for the focused collage photo, or for the whole collage when no
 * photo has focus, and tunes its intensity with a shared seek bar.
 */
public class CollageGlitchMenu extends BaseMenu implements View.OnClickListener {
    private CollageActivity mActivity;
    private CollageView collageView;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarFilter;
    private List<ImageFilter> gpuGlitchFilters;
    private ImageFilter currentFilter;
    private RecyclerView rvGlitch;
    private GlitchAdapter glitchAdapter;

    public CollageGlitchMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        mActivity = activity;
        this.collageView = collageView;
        initView();
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 152.0F);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_collage_glitch_menu;
    }

    @Override
    public void hide() {
        // Photo swapping is turned off while the menu is open and turned back on here, so show and
        // hide must stay paired.
        collageView.setSwapEnabled(true);
        collageView.invalidate();
        // Passing false always hides the seek bar, whatever the current filter is.
        showSeekBarLayout(false);
    }

    @Override
    public void initView() {
        view.findViewById(IdRes.btn_close).setOnClickListener(this);
        gpuGlitchFilters = GlitchFilters.createFilters(mActivity);
        layoutSeekBar = mActivity.findViewById(IdRes.layout_collage_seekbar);
        // The seek bar layout must keep the seek bar as child 0 and the progress text as child 1,
        // or these casts fail.
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The first entry of the filter list can be a filter with no intensity, so
                // dragging only applies when the current filter supports it.
                if (currentFilter instanceof IntensityFilter) {
                    ((IntensityFilter) currentFilter).setIntensity(progress);
                    tvProgress.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The filter is pushed to the collage only when the drag ends, not on every
                // progress step, so redraws do not happen mid-drag.
                collageView.setGlitchFilter(currentFilter);
            }
        });
        int itemSpacing = DensityUtils.dp2px(mActivity, 2.0F);
        rvGlitch = view.findViewById(IdRes.rv_glitch);
        rvGlitch.addItemDecoration(new SpacingDecoration(itemSpacing, true, false, itemSpacing, itemSpacing));
        rvGlitch.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, gpuGlitchFilters, new GlitchAdapter.GlitchSelectListener() {
            @Override
            public void onGlitchSelected(int position, ImageFilter filter) {
                currentFilter = filter;
                // Position 0 is skipped because that entry is not cast as an intensity filter;
                // every other entry must be one, or this cast throws.
                if (position != 0) {
                    ((IntensityFilter) currentFilter).setIntensity(((IntensityFilter) currentFilter).getDefaultValue());
                    seekBarFilter.setProgress(((IntensityFilter) currentFilter).getDefaultValue());
                    tvProgress.setText(String.valueOf(((IntensityFilter) currentFilter).getDefaultValue()));
                }
                collageView.setGlitchFilter(currentFilter);
                showSeekBarLayout(true);
            }

            @Override
            public ImageFilter getSelectedFilter() {
                return currentFilter;
            }
        });
        rvGlitch.setAdapter(glitchAdapter);
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    @Override
    public void show() {
        collageView.setSwapEnabled(false);
        collageView.invalidate();
        CollagePhoto focusPhoto = collageView.getCurrentPhoto();
        // With no focused photo, the menu edits the collage-wide filter; otherwise it edits the
        // photo's own filter, and a null filter falls back to entry 0.
        if (focusPhoto == null) {
            currentFilter = collageView.getGlitchFilter() != null ? collageView.getGlitchFilter() : gpuGlitchFilters.get(0);
        } else {
            currentFilter = focusPhoto.getGlitchFilter() != null ? focusPhoto.getGlitchFilter() : gpuGlitchFilters.get(0);
        }
        // The adapter reads the selection through getSelectedFilter, so currentFilter must be set
        // before this refresh.
        glitchAdapter.refreshSelection();
        if (currentFilter instanceof IntensityFilter) {
            tvProgress.setText(String.valueOf(((IntensityFilter) currentFilter).getValue()));
            seekBarFilter.setProgress(((IntensityFilter) currentFilter).getValue());
        }
        showSeekBarLayout(true);
    }

    public void showSeekBarLayout(boolean show) {
        // The layout is made invisible rather than gone, so it keeps its space and the menu does
        // not shift when filters change.
        layoutSeekBar.setVisibility((show && currentFilter instanceof IntensityFilter) ? View.VISIBLE : View.INVISIBLE);
    }
}
