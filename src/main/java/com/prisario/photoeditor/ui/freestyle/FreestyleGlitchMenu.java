package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.GlitchFilters;
import com.prisario.photoeditor.view.freestyle.FreeStylePhoto;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBarChangeListener;
import com.mirezo.library.DensityUtil;

import app.resources.IdRes;
import app.resources.LayoutRes;

import java.util.List;

import app.decoration.SpacingDecoration;
import filter.ImageFilter;
import glitch.IntensityFilter;

/**
 * Menu for picking a glitch filter on the freestyle canvas; edits go to the selected photo through
 * FreeStyleView, and intensity is set on a shared seek bar that lives in the activity layout, not
 * in this menu.
 */
public class FreestyleGlitchMenu extends BaseMenu implements View.OnClickListener {

    private FreestyleActivity mActivity;
    private FreeStyleView freeStyleView;
    private TextView tvProgress;
    private LinearLayout layoutSeekBar;
    private RecyclerView rvGlitch;
    private GlitchAdapter glitchAdapter;
    private FilterSeekBar seekBarFilter;
    private List<ImageFilter> gpuGlitchFilters;
    private ImageFilter currentFilter;

    public FreestyleGlitchMenu(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.mActivity = activity;
        this.freeStyleView = freeStyleView;
        initView();
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(mActivity, 152);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.menu_glitch;
    }

    @Override
    public void hide() {
        showSeekBarLayout(false);
    }

    @Override
    public void initView() {
        view.findViewById(IdRes.btn_close).setOnClickListener(this);
        gpuGlitchFilters = GlitchFilters.getGlitchFilters(mActivity);
        layoutSeekBar = mActivity.findViewById(IdRes.layout_seek_bar);
        // The seek bar layout must keep the FilterSeekBar as child 0 and the progress text as
        // child 1; these casts depend on that order.
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isTouchByUser) {
                // Progress only goes into the filter while it has an intensity, so dragging does
                // nothing for the first list item.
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
                // The filter is pushed to the view only when the drag ends, not on every progress
                // step.
                freeStyleView.setGlitchFilter(currentFilter);
            }
        });
        int itemPadding = DensityUtil.dp2px(mActivity, 2);
        rvGlitch = view.findViewById(IdRes.rv_glitch);
        rvGlitch.addItemDecoration(new SpacingDecoration(itemPadding, true, false, itemPadding, itemPadding));
        rvGlitch.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, gpuGlitchFilters, new GlitchAdapter.GlitchSelectListener() {
            @Override
            public void onSelected(int position, ImageFilter filter) {
                // Every item but the first is cast to IntensityFilter, so the glitch list must
                // keep the non-intensity filter at index 0.
                currentFilter = filter;
                // The first item has no intensity to reset
                if (position != 0) {
                    ((IntensityFilter) currentFilter).setIntensity(((IntensityFilter) currentFilter).getDefaultIntensity());
                    seekBarFilter.setProgress(((IntensityFilter) currentFilter).getDefaultIntensity());
                    tvProgress.setText(String.valueOf(((IntensityFilter) currentFilter).getDefaultIntensity()));
                }
                freeStyleView.setGlitchFilter(currentFilter);
                // Runs after currentFilter is updated, because visibility depends on the filter's
                // type.
                showSeekBarLayout(true);
            }

            @Override
            public ImageFilter getCurrentFilter() {
                return currentFilter;
            }
        });
        rvGlitch.setAdapter(glitchAdapter);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    @Override
    public void show() {
        // With no selected photo the view's own glitch filter is shown, otherwise the photo's;
        // either falls back to the first list entry when null.
        FreeStylePhoto photo = freeStyleView.getCurrentPhoto();
        if (photo == null) {
            currentFilter = freeStyleView.getGlitchFilter() != null ? freeStyleView.getGlitchFilter() : gpuGlitchFilters.get(0);
        } else {
            currentFilter = photo.getGlitchFilter() == null ? gpuGlitchFilters.get(0) : photo.getGlitchFilter();
        }
        // The adapter reads the selection through getCurrentFilter(), so it is refreshed only
        // after currentFilter is set.
        glitchAdapter.refresh();
        if (currentFilter instanceof IntensityFilter) {
            tvProgress.setText(String.valueOf(((IntensityFilter) currentFilter).getIntensity()));
            seekBarFilter.setProgress(((IntensityFilter) currentFilter).getIntensity());
        }
        showSeekBarLayout(true);
    }

    public void showSeekBarLayout(boolean showSeekBarLayout) {
        // GONE here, where the multi-fit menu uses INVISIBLE, so this layout gives its space back
        // when hidden.
        layoutSeekBar.setVisibility(showSeekBarLayout && currentFilter instanceof IntensityFilter ? View.VISIBLE : View.GONE);
    }
}
