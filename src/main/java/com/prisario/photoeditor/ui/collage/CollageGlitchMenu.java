/*
 * Lets the user pick a glitch filter for the collage from a horizontal list and set its strength
 * with a seek bar, passing the chosen filter to the CollageView. The list callback, the seek bar
 * listener and show() all share currentFilter. Picking an item or releasing the bar calls
 * setGlitchFilter on the collage view, while dragging only changes the filter's progress and the
 * label. Photo swapping in the collage is turned off by show() and turned back on by hide().
 */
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
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.lb.library.DensityUtils;

import app.resources.IdRes;
import app.resources.LayoutRes;

import app.decoration.SpacingDecoration;

import filter.ImageFilter;

import effect.ProgressFilter;

import java.util.List;

public class CollageGlitchMenu extends BaseMenu implements View.OnClickListener {
    private CollageActivity mActivity;
    private CollageView collageView;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarFilter;
    /**
     * Filters from the launcher config; the list must not be empty, because index 0 is the
     * fallback when nothing has a filter stored.
     */
    private List<ImageFilter> gpuGlitchFilters;
    /**
     * Filter being edited; the adapter reads it through getSelectedGlitch to mark the checked
     * item, and selection and show() overwrite it.
     */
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
        // Fixed height of 152 dp, converted to pixels for the screen density.
        return DensityUtils.dp2px(mActivity, 152.0F);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_collage_glitch_menu;
    }

    @Override
    public void hide() {
        // Undoes the swap lock set in show() and redraws so the collage reflects it.
        collageView.setSwapEnabled(true);
        collageView.invalidate();
        showSeekBarLayout(false);
    }

    @Override
    public void initView() {
        view.findViewById(IdRes.btn_close).setOnClickListener(this);
        gpuGlitchFilters = EditorLauncher.getConfig().getListProvider().getBuckets();
        // The seek bar row lives in the activity layout, not in this menu's view; child 0 must be
        // the FilterSeekBar and child 1 the progress TextView, or the casts fail.
        layoutSeekBar = mActivity.findViewById(IdRes.layout_collage_seekbar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Filters without a progress value ignore the bar, so the label is left unchanged
                // for them.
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
                // The collage is updated only when the drag ends, so each step of a drag changes
                // the filter object and label without reapplying the filter.
                collageView.setGlitchFilter(currentFilter);
            }
        });
        // 2 dp used both as the gap between items and as edge spacing.
        int itemSpacing = DensityUtils.dp2px(mActivity, 2.0F);
        rvGlitch = view.findViewById(IdRes.rv_glitch);
        rvGlitch.addItemDecoration(new SpacingDecoration(itemSpacing, true, false, itemSpacing, itemSpacing));
        rvGlitch.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, gpuGlitchFilters, new GlitchAdapter.GlitchCallback() {
            @Override
            public void onItemSelected(int position, ImageFilter filter) {
                currentFilter = filter;
                // Every position but 0 is cast to ProgressFilter and reset to its default, so
                // picking a filter again starts from the default, not from the last slider value.
                if (position != 0) {
                    ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    seekBarFilter.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
                }
                collageView.setGlitchFilter(currentFilter);
                // The bar appears only for progress filters, so choosing position 0 hides it.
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
        collageView.setSwapEnabled(false);
        collageView.invalidate();
        // With no focused photo the collage-wide filter is loaded, otherwise the photo's own;
        // either falls back to the first list entry when none is stored.
        CollagePhoto focusPhoto = collageView.getCurrentPhoto();
        if (focusPhoto == null) {
            currentFilter = collageView.getGlitchFilter() != null ? collageView.getGlitchFilter() : gpuGlitchFilters.get(0);
        } else {
            currentFilter = focusPhoto.getGlitchFilter() != null ? focusPhoto.getGlitchFilter() : gpuGlitchFilters.get(0);
        }
        // Refreshes the check mark, which the adapter takes from getSelectedGlitch.
        glitchAdapter.notifyCheckChanged();
        // Shows the stored progress rather than the default, so reopening keeps the earlier value.
        if (currentFilter instanceof ProgressFilter) {
            tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getProgress()));
            seekBarFilter.setProgress(((ProgressFilter) currentFilter).getProgress());
        }
        showSeekBarLayout(true);
    }

    public void showSeekBarLayout(boolean show) {
        // Visible only if both the flag is true and the filter has progress; INVISIBLE keeps the
        // row's space in the layout.
        layoutSeekBar.setVisibility((show && currentFilter instanceof ProgressFilter) ? View.VISIBLE : View.INVISIBLE);
    }
}
