/*
 * Drives a glitch-filter panel for the selected bitmap sticker in a collage, wiring the panel,
 * seek bar and filter list once in the constructor from views in the activity layout. The list
 * callback and the seek bar share currentFilter; picking an item or releasing the bar applies it
 * to stickerView.getCurrentBitmapSticker(), while dragging only changes the filter's progress and
 * the label. show(true) reloads the state from the current sticker, so a current bitmap sticker
 * must exist whenever the panel is opened.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.lb.library.DensityUtils;

import app.resources.IdRes;

import app.decoration.SpacingDecoration;

import filter.ImageFilter;

import effect.ProgressFilter;

import java.util.List;

public class CollageOverlayGlitchMenu implements View.OnClickListener {
    private CollageActivity mActivity;
    private StickerView stickerView;
    private ViewGroup layoutGlitchMenu;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarFilter;
    private List<ImageFilter> gpuGlitchFilters;
    private ImageFilter currentFilter;
    private RecyclerView rvGlitch;
    private GlitchAdapter glitchAdapter;

    public CollageOverlayGlitchMenu(CollageActivity activity, StickerView stickerView) {
        mActivity = activity;
        this.stickerView = stickerView;
        gpuGlitchFilters = EditorLauncher.getConfig().getListProvider().getBuckets();
        // Starts at the first entry so currentFilter has a value before show(); the list must not
        // be empty.
        currentFilter = gpuGlitchFilters.get(0);
        layoutGlitchMenu = activity.findViewById(IdRes.layout_glitch_menu);
        // Consume touches so they do not reach the views underneath the menu
        layoutGlitchMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        layoutGlitchMenu.findViewById(IdRes.btn_glitch_close).setOnClickListener(this);
        // Child 0 of the seek bar row must be the FilterSeekBar and child 1 the progress TextView,
        // or the casts fail.
        layoutSeekBar = activity.findViewById(IdRes.layout_glitch_seekbar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the bar has no effect on filters without progress.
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
                // Applied on release to whichever sticker is current at that moment, so dragging
                // does not reapply the filter on every step.
                stickerView.setGlitchFilter(activity, stickerView.getCurrentBitmapSticker(), currentFilter);
            }
        });
        // 2 dp serves as both the gap between items and the edge spacing of the horizontal list.
        int itemSpacing = DensityUtils.dp2px(activity, 2.0F);
        rvGlitch = activity.findViewById(IdRes.rv_glitch);
        rvGlitch.addItemDecoration(new SpacingDecoration(itemSpacing, true, false, itemSpacing, itemSpacing));
        rvGlitch.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(activity, gpuGlitchFilters, new GlitchAdapter.GlitchCallback() {
            @Override
            public void onItemSelected(int position, ImageFilter filter) {
                currentFilter = filter;
                // Every position but 0 is cast to ProgressFilter and reset to its default, and the
                // bar and label are moved to match.
                if (position != 0) {
                    ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    seekBarFilter.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
                }
                // Selection takes effect at once, unlike the bar, which waits for release.
                stickerView.setGlitchFilter(activity, stickerView.getCurrentBitmapSticker(), currentFilter);
                showSeekBarLayout(true);
            }

            @Override
            public ImageFilter getSelectedGlitch() {
                return currentFilter;
            }
        });
        rvGlitch.setAdapter(glitchAdapter);
    }

    public boolean isShow() {
        // isShown also needs every ancestor visible and the view attached, so a VISIBLE panel
        // inside a hidden parent reports false.
        return layoutGlitchMenu != null && layoutGlitchMenu.isShown();
    }

    @Override
    public void onClick(View v) {
        // The close button acts like back, leaving it to the activity to close the panel.
        mActivity.onBackPressed();
    }

    public void show(boolean show) {
        if (show) {
            layoutGlitchMenu.setVisibility(View.VISIBLE);
            BitmapSticker sticker = stickerView.getCurrentBitmapSticker();
            // Uses the sticker's stored filter so reopening restores its earlier choice; the first
            // list entry is used when the sticker has none.
            currentFilter = sticker.getGlitchFilter() == null ? gpuGlitchFilters.get(0) : sticker.getGlitchFilter();
            glitchAdapter.notifyCheckChanged();
            // Syncs the bar and label to the stored progress, not the default.
            if (currentFilter instanceof ProgressFilter) {
                tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getProgress()));
                seekBarFilter.setProgress(((ProgressFilter) currentFilter).getProgress());
            }
        } else {
            // GONE takes the panel out of the layout, whereas the seek bar row is only made
            // INVISIBLE.
            layoutGlitchMenu.setVisibility(View.GONE);
        }
        // Hides the bar on close; on open, shows it only for progress filters.
        showSeekBarLayout(show);
    }

    public void showSeekBarLayout(boolean show) {
        layoutSeekBar.setVisibility((show && currentFilter instanceof ProgressFilter) ? View.VISIBLE : View.INVISIBLE);
    }
}
