/*
 * Drives the filter page: a horizontal list of filter sets, and after a set is picked, a crossfade
 * to the list of filters in that set. Picking a filter sets its intensity to 100, shows the shared
 * seek bar and applies the filter to the first sticker in the sticker view. Moving the seek bar
 * changes the intensity, and releasing it applies the filter again. Two indexes are kept apart:
 * mFilterSetPosition is the set holding the applied filter, and mFilterSetOpenPosition is the set
 * being browsed. refreshData reloads both the filter and its set from that sticker.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.ViewCrossfadeUtils;
import app.decoration.FirstItemSpacingDecoration;
import app.decoration.SpacingDecoration;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;

import app.filter.model.PhotoListProvider;

import filter.ImageFilter;

public class FilterPager extends BasePagerItem implements View.OnClickListener {
    private View rootView;
    private RecyclerView mFilterRecyclerView;
    private RecyclerView mFilterSetRecyclerView;
    private FilterAdapter filterAdapter;
    private FilterSetAdapter mFilterSetAdapter;
    private FrameLayout filterLayout;

    private PhotoEditorActivity mActivity;
    private StickerView stickerView;
    private ImageFilter currentFilter;

    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarFilter;
    private TextView tvProgress;

    /**
     * Set of the applied filter; it is passed to the sticker with the filter and read back in
     * refreshData.
     */
    private int mFilterSetPosition;
    /**
     * Set currently opened for browsing; it may differ from mFilterSetPosition while the user
     * looks through another set without picking.
     */
    private int mFilterSetOpenPosition;
    private PhotoListProvider filterConfig;

    public FilterPager(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        super(activity);
        this.mActivity = activity;
        this.rootView = rootView;
        this.stickerView = stickerView;
        filterConfig = EditorLauncher.getConfig().getListProvider();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceLayouts.layout_filters_list, null);

        // The seek bar row lives in the root view, not in this page's content, and its children
        // are expected in this order: the seek bar at index 0 and the value label at 1.
        layoutSeekBar = rootView.findViewById(ResourceIds.layout_progress_filter);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(@androidx.annotation.NonNull SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // Intensity changes on every move, but the sticker is only re-rendered on release
                // below.
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(@androidx.annotation.NonNull SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(@androidx.annotation.NonNull SeekBar seekBar) {
                stickerView.setFilter(mActivity, (BitmapSticker) stickerView.getStickers().get(0), currentFilter, mFilterSetPosition);
            }
        });
        mFilterSetRecyclerView = mContentView.findViewById(ResourceIds.recycler_view_filters_sets);
        int spacing = DensityUtil.dpToPx(mActivity, 2f);
        SpacingDecoration spacingDecoration = new SpacingDecoration(spacing, true, false, spacing, spacing);
        mFilterSetRecyclerView.addItemDecoration(spacingDecoration);
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public int getSelectedPosition() {
                return mFilterSetPosition;
            }

            @Override
            public void clearSelection() {
                // Clearing returns to set 0 and the getHelper filter, the same default refreshData
                // uses when the sticker has no filter, and applies it at once.
                mFilterSetPosition = 0;
                currentFilter = filterConfig.getHelper();
                stickerView.setFilter(mActivity, (BitmapSticker) stickerView.getStickers().get(0), currentFilter, mFilterSetPosition);
            }

            @Override
            public void onItemSelected(int position) {
                // Opening a set only browses it; the applied set changes only when a filter inside
                // it is chosen through setSelectedCategoryIndex.
                mFilterSetOpenPosition = position;
                filterAdapter.setFilters(filterConfig.getPhotosByBucket(mFilterSetOpenPosition));
                // Scroll is reset so a newly opened set starts at its first filter instead of the
                // previous set's offset.
                mFilterRecyclerView.scrollToPosition(0);
                ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        filterLayout = mContentView.findViewById(ResourceIds.layout_filter_list);
        mFilterRecyclerView = mContentView.findViewById(ResourceIds.recycler_view_filters);
        // Same 2 dp spacing as the set list, plus a 56 dp argument that applies to the first item
        // only.
        FirstItemSpacingDecoration firstItemSpacingDecoration = new FirstItemSpacingDecoration(spacing, true, false, spacing, spacing, DensityUtil.dpToPx(mActivity, 56f));
        mFilterRecyclerView.addItemDecoration(firstItemSpacingDecoration);
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(mActivity, filterConfig, new FilterAdapter.OnFilterSelectListener() {

            @Override
            public int getCategoryIndex() {
                return mFilterSetOpenPosition;
            }

            @Override
            public int getSelectedCategoryIndex() {
                return mFilterSetPosition;
            }

            @Override
            public void setSelectedCategoryIndex(int index) {
                mFilterSetPosition = index;
                // Refreshing the set adapter moves its check mark to the new set.
                mFilterSetAdapter.notifyCheckChanged();
            }

            @Override
            public ImageFilter getSelectedFilter() {
                return currentFilter;
            }

            @Override
            public void setSelectedFilter(ImageFilter filter) {
                // only apply while this page and its filter list are on screen
                if (isVisible(0) && filterLayout.isShown()) {
                    currentFilter = filter;
                    // A new pick starts at full strength: the intensity is set to 100, and the
                    // seek bar and label both show 100 before the filter is applied.
                    currentFilter.setIntensity(100);
                    showSeekBarLayout(true);
                    seekBarFilter.setProgress(currentFilter.getIntensity());
                    tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
                    stickerView.setFilter(mActivity, (BitmapSticker) stickerView.getStickers().get(0), currentFilter, mFilterSetPosition);
                }
            }

            @Override
            public void onFilterReselected() {
                showSeekBarLayout(true);
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);
        mContentView.findViewById(ResourceIds.filter_fly_back).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // When the filter list is showing, back crossfades to the set list, hides the seek bar and
        // returns true; otherwise it returns false so the caller handles the press.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The back button inside the filter list takes the same path as a system back press.
        onBackPressed();
    }

    @Override
    public void refreshData() {
        BitmapSticker currentEditSticker = (BitmapSticker) stickerView.getStickers().get(0);
        // A sticker without a filter maps to the getHelper filter, so currentFilter holds a value
        // for the seek bar listener and for showSeekBarLayout.
        currentFilter = currentEditSticker.getFilter() == null ? filterConfig.getHelper() : currentEditSticker.getFilter();
        mFilterSetPosition = currentEditSticker.getFilterSetPosition();
        mFilterSetAdapter.notifyCheckChanged();
        filterAdapter.notifyCheckStateChanged();
        // The seek bar starts hidden after a reload.
        showSeekBarLayout(false);
    }

    public void showSeekBarLayout( boolean show) {
        // Even when asked, the bar stays hidden while the getHelper default is current; INVISIBLE
        // keeps the row's space in the layout.
        if (show && !currentFilter.equals(filterConfig.getHelper())) {
            layoutSeekBar.setVisibility(View.VISIBLE);
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }
}
