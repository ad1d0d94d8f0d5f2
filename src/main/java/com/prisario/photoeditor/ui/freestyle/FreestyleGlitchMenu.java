/*
 * Drives the glitch-effect menu of the freestyle editor: a horizontal filter list from the
 * launcher config, plus a seek bar and value label found in the activity's own layout rather than
 * in the menu view. Picking an item makes it currentFilter, resets its intensity to the default
 * and applies it to the FreeStyleView. Dragging the bar changes the filter's progress live, and
 * the filter is handed to the view again only when the touch ends. show() restores the filter from
 * the current photo's undo state or from the view before the list is refreshed, and the bar row is
 * visible only while currentFilter is a ProgressFilter.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.freestyle.FreestylePhotoState;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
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

public class FreestyleGlitchMenu extends BaseMenu implements View.OnClickListener {

    private FreestyleActivity mActivity;
    private FreeStyleView freeStyleView;
    private TextView tvProgress;
    private LinearLayout layoutSeekBar;
    private RecyclerView rvGlitch;
    private GlitchAdapter glitchAdapter;
    private FilterSeekBar seekBarFilter;
    /**
     * Filter list from the launcher's list provider; index 0 is the fallback whenever no filter
     * has been chosen yet.
     */
    private List<ImageFilter> gpuGlitchFilters;
    /**
     * Selection shared by the adapter callback, the seek bar listener, show() and
     * showSeekBarLayout(); the adapter reads it back through getSelectedGlitch().
     */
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
        // Only hides the seek bar row; passing false makes showSeekBarLayout choose GONE whatever
        // the filter is.
        showSeekBarLayout(false);
    }

    @Override
    public void initView() {
        view.findViewById(IdRes.btn_close).setOnClickListener(this);
        gpuGlitchFilters = EditorLauncher.getConfig().getListProvider().getBuckets();
        layoutSeekBar = mActivity.findViewById(IdRes.layout_seek_bar);
        // The row's children are read by position, so the activity layout must keep the seek bar
        // at index 0 and the value label at index 1.
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isTouchByUser) {
                // For the first list item, which is not a ProgressFilter, moving the bar changes
                // neither the filter nor the label.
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
                // Intensity is written into the filter on every change, but the view is given the
                // filter again only once the finger lifts.
                freeStyleView.setGlitchFilter(currentFilter);
            }
        });
        int itemPadding = DensityUtil.dp2px(mActivity, 2);
        rvGlitch = view.findViewById(IdRes.rv_glitch);
        rvGlitch.addItemDecoration(new SpacingDecoration(itemPadding, true, false, itemPadding, itemPadding));
        rvGlitch.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, gpuGlitchFilters, new GlitchAdapter.GlitchCallback() {
            @Override
            public void onItemSelected(int position, ImageFilter filter) {
                // Every item but the first is cast to ProgressFilter, so the glitch list must
                // keep the non-intensity filter at index 0.
                currentFilter = filter;
                // The first item has no intensity to reset
                if (position != 0) {
                    ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    seekBarFilter.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
                }
                freeStyleView.setGlitchFilter(currentFilter);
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
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    @Override
    public void show() {
        // With no current photo the view's own glitch filter is used, and with a photo its undo
        // state is used; either falls back to the first list entry when null.
        FreestylePhotoState photo = freeStyleView.getCurrentPhoto();
        if (photo == null) {
            currentFilter = freeStyleView.getGlitchFilter() != null ? freeStyleView.getGlitchFilter() : gpuGlitchFilters.get(0);
        } else {
            currentFilter = photo.getUndoState() == null ? gpuGlitchFilters.get(0) : photo.getUndoState();
        }
        // Runs after currentFilter is set, so the adapter's getSelectedGlitch() sees the restored
        // choice.
        glitchAdapter.notifyCheckChanged();
        if (currentFilter instanceof ProgressFilter) {
            tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getProgress()));
            seekBarFilter.setProgress(((ProgressFilter) currentFilter).getProgress());
        }
        showSeekBarLayout(true);
    }

    public void showSeekBarLayout(boolean showSeekBarLayout) {
        // GONE removes the row from layout; for example, with the first, non-progress filter
        // selected the row stays GONE even when true is passed.
        layoutSeekBar.setVisibility(showSeekBarLayout && currentFilter instanceof ProgressFilter ? View.VISIBLE : View.GONE);
    }
}
