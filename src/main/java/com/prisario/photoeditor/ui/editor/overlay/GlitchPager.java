/*
 * Drives the glitch page: a horizontal list of effects from the list provider's buckets, where
 * entry 0 is the default used when the sticker has none. Choosing an entry applies it to the first
 * sticker in the sticker view. Entries after 0 are handled as ProgressFilter: each is reset to its
 * default progress and bound to the shared seek bar, and releasing the bar applies the effect
 * again. refreshData reloads the sticker's current effect and its progress into the seek bar.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;

import effect.ProgressFilter;

import filter.ImageFilter;

public class GlitchPager extends BasePagerItem {

    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarGlitch;
    private TextView tvProgress;
    private RecyclerView mGlitchRecyclerView;
    private GlitchAdapter glitchAdapter;

    private PhotoEditorActivity mActivity;
    private View rootView;
    private StickerView stickerView;
    /**
     * A raw list whose entries are cast to ImageFilter on use; index 0 is the default effect.
     */
    private List filters;
    private ImageFilter currentFilter;

    public GlitchPager(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        super(activity);
        this.mActivity = activity;
        this.rootView = rootView;
        this.stickerView = stickerView;
        filters = EditorLauncher.getConfig().getListProvider().getBuckets();
        // Set before initView, so currentFilter holds a value while the views and adapter are
        // being built.
        currentFilter = (ImageFilter) filters.get(0);
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceLayouts.layout_glitch_list, null);

        // The row is found in the root view, with the seek bar at child 0 and the value label at
        // child 1.
        layoutSeekBar = rootView.findViewById(ResourceIds.layout_progress_glitch);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarGlitch = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarGlitch.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(@androidx.annotation.NonNull SeekBar seekBar, int progress, boolean fromUser) {
                // Effects without progress ignore seek bar moves, so the label keeps its old
                // value.
                if (currentFilter instanceof ProgressFilter) {
                    ((ProgressFilter) currentFilter).setProgress(progress);
                    tvProgress.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(@androidx.annotation.NonNull SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(@androidx.annotation.NonNull SeekBar seekBar) {
                // Progress is stored on every move, but the sticker is only re-rendered when the
                // drag ends.
                stickerView.setGlitchFilter(mActivity, (BitmapSticker) stickerView.getStickers().get(0), currentFilter);
            }
        });

        int spacing = DensityUtil.dpToPx(mActivity, 2f);
        mGlitchRecyclerView = mContentView.findViewById(ResourceIds.recycler_view_glitch);
        SpacingDecoration spacingDecoration = new SpacingDecoration(spacing, true, false, spacing, spacing);
        mGlitchRecyclerView.addItemDecoration(spacingDecoration);
        mGlitchRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, filters, new GlitchAdapter.GlitchCallback() {

            @Override
            public void onItemSelected(int position, ImageFilter filter) {
                currentFilter = filter;
                // Position 0 is applied as it is, with no progress reset; its seek bar then stays
                // hidden unless it is a ProgressFilter.
                if (position == 0) {
                    stickerView.setGlitchFilter(mActivity, (BitmapSticker) stickerView.getStickers().get(0), currentFilter);
                } else {
                    ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    seekBarGlitch.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
                    stickerView.setGlitchFilter(mActivity, (BitmapSticker) stickerView.getStickers().get(0), currentFilter);
                }
                showSeekBarLayout(true);
            }

            @Override
            public ImageFilter getSelectedGlitch() {
                return currentFilter;
            }

        });
        mGlitchRecyclerView.setAdapter(glitchAdapter);
    }


    @Override
    public void refreshData() {
        BitmapSticker currentEditSticker = (BitmapSticker) stickerView.getStickers().get(0);
        // With no glitch effect stored on the sticker, entry 0 stands in, the same default the
        // constructor uses.
        currentFilter = currentEditSticker.getGlitchFilter() == null ? ((ImageFilter) filters.get(0)) : currentEditSticker.getGlitchFilter();
        glitchAdapter.notifyCheckChanged();
        // The bar and label are synced only for progress effects; whether the bar is visible is
        // left to showSeekBarLayout.
        if (currentFilter instanceof ProgressFilter) {
            tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getProgress()));
            seekBarGlitch.setProgress(((ProgressFilter) currentFilter).getProgress());
        }
    }

    public void showSeekBarLayout(boolean show) {
        // The row shows only when asked and the effect has progress; INVISIBLE keeps its space in
        // the layout.
        if (show && (currentFilter instanceof ProgressFilter)) {
            layoutSeekBar.setVisibility(View.VISIBLE);
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }
}
