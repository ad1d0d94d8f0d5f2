/*
 * Drives the glitch-effect menu of the multi-fit editor: a horizontal filter list from the
 * launcher config plus a seek bar and value label looked up in the activity layout. The chosen
 * filter is kept in currentFilter and stored into MultiFitConfigure, followed by refreshBitmap(),
 * both on selection and when a drag ends. Intermediate drag values only change the filter's
 * progress. show() reloads the stored filter, falling back to the first list entry, and hide()
 * brings the action bar back and hides the bar row.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.mirezo.library.DensityUtil;

import app.resources.IdRes;
import app.resources.LayoutRes;

import java.util.List;

import app.decoration.SpacingDecoration;
import filter.ImageFilter;
import effect.ProgressFilter;

public class MultiFitGlitchMenu extends BaseMenu implements View.OnClickListener {

    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;
    private TextView tvProgress;
    private LinearLayout layoutSeekBar;
    private RecyclerView rvGlitch;
    private GlitchAdapter glitchAdapter;
    private FilterSeekBar seekBarFilter;
    /**
     * Index 0 is the fallback selection and, as the cast in onItemSelected shows, the only entry
     * not treated as a ProgressFilter.
     */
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
        // Restores the action bar, then hides the seek bar row by passing false.
        mActivity.showActionBar();
        showSeekBarLayout(false);
    }

    @Override
    public void initView() {
        view.findViewById(IdRes.btn_close).setOnClickListener(this);
        gpuGlitchFilters = EditorLauncher.getConfig().getListProvider().getBuckets();
        layoutSeekBar = mActivity.findViewById(IdRes.layout_seek_bar);
        // Children are read by index, so the activity's layout_seek_bar must keep the seek bar
        // first and the label second.
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isTouchByUser) {
                // A non-progress filter leaves both the filter and the label untouched.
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
                // Stores the filter and redraws only when the touch ends, so a drag costs one
                // refresh rather than one per step.
                multiFitConfigure.setGlitchFilter(currentFilter);
                mActivity.refreshBitmap();
            }
        });
        int itemPadding = DensityUtil.dp2px(mActivity, 2);
        rvGlitch = view.findViewById(IdRes.rv_glitch);
        rvGlitch.addItemDecoration(new SpacingDecoration(itemPadding, true, false, itemPadding, itemPadding));
        rvGlitch.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, gpuGlitchFilters, new GlitchAdapter.GlitchCallback() {
            @Override
            public void onItemSelected(int position, ImageFilter filter) {
                // Every item but the first is cast to ProgressFilter; selecting resets it to its
                // default intensity and syncs the bar and text.
                currentFilter = filter;
                // The first item has no intensity to reset
                if (position != 0) {
                    ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    seekBarFilter.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
                }
                multiFitConfigure.setGlitchFilter(currentFilter);
                mActivity.refreshBitmap();
                showSeekBarLayout(true);
            }

            @Override
            public ImageFilter getSelectedGlitch() {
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
        // Reads the stored filter each time the menu opens, so the last stored choice is restored;
        // null falls back to the first entry.
        currentFilter = multiFitConfigure.getGlitchFilter() == null ? gpuGlitchFilters.get(0) : multiFitConfigure.getGlitchFilter();
        // Called after currentFilter changes, so getSelectedGlitch() reports the restored filter.
        glitchAdapter.notifyCheckChanged();
        if (currentFilter instanceof ProgressFilter) {
            // Only a ProgressFilter carries a value to show; otherwise the bar and label keep
            // whatever they last displayed.
            tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getProgress()));
            seekBarFilter.setProgress(((ProgressFilter) currentFilter).getProgress());
        }
        showSeekBarLayout(true);
    }

    public void showSeekBarLayout(boolean showSeekBarLayout) {
        // INVISIBLE keeps the row's space in the layout, unlike GONE; with the first entry
        // selected the row is INVISIBLE even when true is passed.
        layoutSeekBar.setVisibility(showSeekBarLayout && currentFilter instanceof ProgressFilter ? View.VISIBLE : View.INVISIBLE);
    }
}
