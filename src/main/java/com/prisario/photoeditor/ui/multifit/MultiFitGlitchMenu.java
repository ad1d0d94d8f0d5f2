package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.GlitchFilters;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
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
 * Glitch menu for multi-fit. The filter is stored in MultiFitConfigure, and the bitmap is redrawn
 * after each change.
 */
public class MultiFitGlitchMenu extends BaseMenu implements View.OnClickListener {

    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;
    private TextView tvProgress;
    private LinearLayout layoutSeekBar;
    private RecyclerView rvGlitch;
    private GlitchAdapter glitchAdapter;
    private FilterSeekBar seekBarFilter;
    private List<ImageFilter> gpuGlitchFilters;
    private ImageFilter currentFilter;

    public MultiFitGlitchMenu(MultiFitActivity activity, MultiFitConfigure multiFitConfigure) {
        super(activity);
        this.mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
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
        // The action bar is shown again when the menu hides, alongside the shared seek bar being
        // hidden.
        mActivity.showActionBar();
        showSeekBarLayout(false);
    }

    @Override
    public void initView() {
        view.findViewById(IdRes.btn_close).setOnClickListener(this);
        gpuGlitchFilters = GlitchFilters.getGlitchFilters(mActivity);
        layoutSeekBar = mActivity.findViewById(IdRes.layout_seek_bar);
        // Depends on the seek bar layout order: FilterSeekBar at index 0 and the progress text at
        // index 1.
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isTouchByUser) {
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
                // The filter is saved and the bitmap redrawn only on release, not on every
                // progress step.
                multiFitConfigure.setGlitchFilter(currentFilter);
                mActivity.refreshBitmap();
            }
        });
        int itemPadding = DensityUtil.dp2px(mActivity, 2);
        rvGlitch = view.findViewById(IdRes.rv_glitch);
        rvGlitch.addItemDecoration(new SpacingDecoration(itemPadding, true, false, itemPadding, itemPadding));
        rvGlitch.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, gpuGlitchFilters, new GlitchAdapter.GlitchSelectListener() {
            @Override
            public void onSelected(int position, ImageFilter filter) {
                // Every item but the first is cast to IntensityFilter; selecting resets it to its
                // default intensity and syncs the bar and text.
                currentFilter = filter;
                // The first item has no intensity to reset
                if (position != 0) {
                    ((IntensityFilter) currentFilter).setIntensity(((IntensityFilter) currentFilter).getDefaultIntensity());
                    seekBarFilter.setProgress(((IntensityFilter) currentFilter).getDefaultIntensity());
                    tvProgress.setText(String.valueOf(((IntensityFilter) currentFilter).getDefaultIntensity()));
                }
                multiFitConfigure.setGlitchFilter(currentFilter);
                mActivity.refreshBitmap();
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
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    @Override
    public void show() {
        // With no stored filter, the first list entry is used, and its seek bar stays hidden.
        currentFilter = multiFitConfigure.getGlitchFilter() == null ? gpuGlitchFilters.get(0) : multiFitConfigure.getGlitchFilter();
        glitchAdapter.refresh();
        if (currentFilter instanceof IntensityFilter) {
            tvProgress.setText(String.valueOf(((IntensityFilter) currentFilter).getIntensity()));
            seekBarFilter.setProgress(((IntensityFilter) currentFilter).getIntensity());
        }
        showSeekBarLayout(true);
    }

    public void showSeekBarLayout(boolean showSeekBarLayout) {
        // INVISIBLE keeps the layout's space, unlike the freestyle menu which uses GONE.
        layoutSeekBar.setVisibility(showSeekBarLayout && currentFilter instanceof IntensityFilter ? View.VISIBLE : View.INVISIBLE);
    }
}
