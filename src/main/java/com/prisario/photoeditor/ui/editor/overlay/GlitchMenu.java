/*
 * Runs the photo editor's glitch panel for the first sticker in the StickerView, cast to
 * BitmapSticker, with views looked up under the root view passed in. The list callback and the
 * seek bar share currentFilter; picking an item or releasing the bar applies it to that sticker,
 * while dragging only updates progress and the label. The constructor itself loads the sticker's
 * stored filter and syncs the list and bar, so show() only toggles visibility and does not reload
 * the state.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.lb.library.DensityUtils;

import app.resources.IdRes;

import app.decoration.SpacingDecoration;

import filter.ImageFilter;

import effect.ProgressFilter;

import java.util.List;

public class GlitchMenu implements View.OnClickListener {
    private PhotoEditorActivity mActivity;
    private StickerView stickerView;
    private ViewGroup layoutGlitchMenu;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarFilter;
    private List<ImageFilter> gpuGlitchFilters;
    private ImageFilter currentFilter;
    private RecyclerView rvGlitch;
    private GlitchAdapter glitchAdapter;

    public GlitchMenu(PhotoEditorActivity activity, View view, StickerView stickerView) {
        mActivity = activity;
        this.stickerView = stickerView;
        gpuGlitchFilters = EditorLauncher.getConfig().getListProvider().getBuckets();
        // Initial value so the adapter has a selection while it is built; the list must not be
        // empty.
        currentFilter = gpuGlitchFilters.get(0);
        layoutGlitchMenu = view.findViewById(IdRes.layout_glitch_menu);
        // Consume touches so they do not reach the views underneath the menu
        layoutGlitchMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        layoutGlitchMenu.findViewById(IdRes.btn_glitch_close).setOnClickListener(this);
        // Child 0 of the row must be the FilterSeekBar and child 1 the TextView, or the casts
        // fail.
        layoutSeekBar = view.findViewById(IdRes.layout_glitch_seekbar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar cannot change filters without progress, and the label stays unchanged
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
                // Always targets sticker index 0, which must exist and be a BitmapSticker; the
                // filter is applied once, on release.
                stickerView.setGlitchFilter(activity, (BitmapSticker) stickerView.getStickers().get(0), currentFilter);
            }
        });
        // 2 dp is used as both the item gap and the edge spacing.
        int itemSpacing = DensityUtils.dp2px(activity, 2.0F);
        rvGlitch = view.findViewById(IdRes.rv_glitch);
        rvGlitch.addItemDecoration(new SpacingDecoration(itemSpacing, true, false, itemSpacing, itemSpacing));
        rvGlitch.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(activity, gpuGlitchFilters, new GlitchAdapter.GlitchCallback() {
            @Override
            public void onItemSelected(int position, ImageFilter filter) {
                currentFilter = filter;
                // Every position but 0 is cast to ProgressFilter and reset to its default, so each
                // new pick starts from the default strength.
                if (position != 0) {
                    ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    seekBarFilter.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
                }
                // A selection is applied to sticker 0 at once.
                stickerView.setGlitchFilter(activity, (BitmapSticker) stickerView.getStickers().get(0), currentFilter);
                showSeekBarLayout(true);
            }

            @Override
            public ImageFilter getSelectedGlitch() {
                return currentFilter;
            }
        });
        rvGlitch.setAdapter(glitchAdapter);
        // Loads state once at construction: the sticker's own filter, or the first entry when it
        // has none, then marks it in the list and syncs the bar to its stored progress.
        BitmapSticker sticker = (BitmapSticker) stickerView.getStickers().get(0);
        currentFilter = sticker.getGlitchFilter() == null ? gpuGlitchFilters.get(0) : sticker.getGlitchFilter();
        glitchAdapter.notifyCheckChanged();
        if (currentFilter instanceof ProgressFilter) {
            tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getProgress()));
            seekBarFilter.setProgress(((ProgressFilter) currentFilter).getProgress());
        }
    }

    public boolean isShow() {
        // isShown is false when any ancestor is hidden, even if the panel itself is VISIBLE.
        return layoutGlitchMenu != null && layoutGlitchMenu.isShown();
    }

    @Override
    public void onClick(View v) {
        // The close button acts like back, leaving it to the activity to close the panel.
        mActivity.onBackPressed();
    }

    public void show(boolean show) {
        // GONE removes the panel from the layout; the seek bar row below is only made INVISIBLE.
        layoutGlitchMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        showSeekBarLayout(show);
    }

    public void showSeekBarLayout(boolean show) {
        // Visible only if both the flag is true and the current filter has progress.
        layoutSeekBar.setVisibility((show && currentFilter instanceof ProgressFilter) ? View.VISIBLE : View.INVISIBLE);
    }
}
