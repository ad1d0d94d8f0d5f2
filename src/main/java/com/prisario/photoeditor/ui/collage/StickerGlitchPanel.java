/*
 * Builds the glitch filter panel for a sticker, using the same filter list and slider pattern as
 * the collage glitch panel, but targeting the StickerView's current bitmap sticker. currentFilter
 * starts as list entry 0 in the constructor and is replaced by the sticker's own filter when
 * refreshData runs. Choosing a list item, or releasing the slider, applies currentFilter through
 * stickerView.setGlitchFilter with the activity and getCurrentBitmapSticker(). Each time, the
 * filter goes to whichever sticker is current at that moment.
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
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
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
public class StickerGlitchPanel extends BasePagerItem {
    private CollageActivity activity;
    private LinearLayout sliderLayout;
    private TextView valueText;
    private FilterSeekBar filterSeekBar; // 滤镜滑动条
    private RecyclerView filterRecyclerView;
    private List glitchList;
    private GlitchAdapter glitchAdapter;

    private ImageFilter currentFilter;

    private StickerView stickerView;

    public StickerGlitchPanel(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        glitchList = EditorLauncher.getConfig().getListProvider().getBuckets();
        // Set before initView, so the adapter has a selection to report before refreshData runs.
        // The constructor does not call refreshData, so the sticker's own filter is loaded only
        // when a caller invokes it.
        currentFilter = (ImageFilter) glitchList.get(0);
        initView();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutGlitch, null);
        // The slider sits in the activity layout under its own id, separate from the collage
        // panel's. Child 0 must be the FilterSeekBar and child 1 the value label.
        sliderLayout = activity.findViewById(ResourceIds.stickerGlitchSeekBarLayout);
        valueText = (TextView) sliderLayout.getChildAt(1);
        filterSeekBar = (FilterSeekBar) sliderLayout.getChildAt(0);
        filterSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // During the drag only currentFilter's progress and the label change; the sticker
                // is filtered once, on release.
                stickerView.setGlitchFilter(activity, stickerView.getCurrentBitmapSticker(), currentFilter);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(currentFilter instanceof ProgressFilter){
                    ((ProgressFilter) currentFilter).setProgress(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }
        });
        int space = DensityUtil.dp2px(activity, 2.0F);
        filterRecyclerView = mContentView.findViewById(ResourceIds.glitchRecyclerView);
        filterRecyclerView.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterRecyclerView.setAdapter(glitchAdapter = new GlitchAdapter(activity, glitchList, new GlitchAdapter.GlitchCallback() {
            @Override
            public void onItemSelected(int position, ImageFilter filter) {
                currentFilter = filter;
                // Entry 0 is applied as is. Any other entry is cast to ProgressFilter, reset to
                // its default progress with the slider and label synced, then applied. Both
                // branches apply to the sticker that is current at the time of the tap.
                if(position == 0){
                    stickerView.setGlitchFilter(activity, stickerView.getCurrentBitmapSticker(), currentFilter);
                } else {
                    ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    filterSeekBar.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    valueText.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
                    stickerView.setGlitchFilter(activity, stickerView.getCurrentBitmapSticker(), currentFilter);
                }

                // Shows the slider only if the new filter is a ProgressFilter; otherwise it is
                // hidden.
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
        BitmapSticker sticker = stickerView.getCurrentBitmapSticker();
        // Reads the filter stored on the current sticker, falling back to list entry 0 when the
        // sticker has none.
        currentFilter = sticker.getGlitchFilter() == null ? (ImageFilter) glitchList.get(0) : sticker.getGlitchFilter();
        glitchAdapter.notifyCheckChanged();
        // The slider and label are synced only for a ProgressFilter; for other filters they keep
        // their last values.
        if (currentFilter instanceof ProgressFilter) {
            valueText.setText(String.valueOf(((ProgressFilter) currentFilter).getProgress()));
            filterSeekBar.setProgress(((ProgressFilter) currentFilter).getProgress());
        }
    }

    public void showSeekBarLayout(boolean visible) {
        // Hidden with INVISIBLE rather than GONE, so the slider's space stays reserved.
        if (visible && currentFilter instanceof ProgressFilter) {
            sliderLayout.setVisibility(View.VISIBLE);
        } else {
            sliderLayout.setVisibility(View.INVISIBLE);
        }
    }
}
