/*
 * Filter page for the collage overlay editor. It shows a horizontal list of filter sets and, once
 * a set is tapped, crossfades to a second horizontal list of that set's filters. Picking a filter
 * makes it current at intensity 100, shows the shared intensity seek bar and applies the filter,
 * with the chosen set index, to the StickerView's current bitmap sticker. Dragging the bar updates
 * the filter's intensity and applies it to the sticker when the drag ends. refreshData reloads the
 * filter and set index from the sticker, and back or the page's back button returns from the
 * filter list to the set list.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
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
import app.animation.ViewCrossfadeUtils;
import app.decoration.FirstItemSpacingDecoration;
import app.decoration.SpacingDecoration;
import app.filter.model.PhotoListProvider;
import app.resources.ResourceLayouts;
import app.resources.ResourceIds;
import filter.ImageFilter;

public class CollageOverlayFilterPager extends BasePagerItem implements View.OnClickListener {
    private CollageActivity mActivity;
    private FilterSetAdapter mFilterSetAdapter;
    private RecyclerView mFilterSetRecyclerView;
    private RecyclerView mFilterRecyclerView;

    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarFilter;
    private FrameLayout filterLayout;
    /**
     * Index of the filter set whose filter is applied; passed to every setFilter call, read back
     * from the sticker in refreshData, and reset to 0 by clearSelection.
     */
    private int mFilterSetPosition;
    /**
     * Index of the set whose filters are listed; this can differ from mFilterSetPosition while the
     * user browses a set without picking from it.
     */
    private int mFilterSetOpenPosition;
    private StickerView stickerView;

    /**
     * Filter shown as selected and driven by the seek bar; it falls back to the provider's
     * getHelper filter when the sticker has none or the selection is cleared.
     */
    private ImageFilter currentFilter;
    private PhotoListProvider filterConfig;
    private FilterAdapter filterAdapter;
    private TextView tvProgress;

    public CollageOverlayFilterPager(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.mActivity = activity;
        this.stickerView = stickerView;
        this.filterConfig = EditorLauncher.getConfig().getListProvider();
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceLayouts.lib_filter_pager_layout, null);
        // The seek bar row is looked up in the activity, not in mContentView, and its children are
        // read by position: index 0 must be the FilterSeekBar and index 1 the progress TextView.
        layoutSeekBar = mActivity.findViewById(ResourceIds.layout_seekbar_filter_alpha);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar v, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // The label always follows the progress, but only user drags change the intensity;
                // the setProgress call in showSeekBarLayout only updates the label.
                if (fromUser) {
                    currentFilter.setIntensity(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The filter is applied to the sticker once, at the end of a drag, not on every
                // progress step.
                stickerView.setFilter(mActivity, stickerView.getCurrentBitmapSticker(), currentFilter, mFilterSetPosition);
            }
        });
        mFilterSetRecyclerView = mContentView.findViewById(ResourceIds.id_recycler_view_filterset);
        int spacing = DensityUtil.dp2px(mActivity, 2);
        mFilterSetRecyclerView.addItemDecoration(new SpacingDecoration(spacing, true, false, spacing, spacing));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public int getSelectedPosition() {
                return mFilterSetPosition;
            }

            @Override
            public void clearSelection() {
                // Clearing resets to set 0 with the getHelper filter and applies that to the
                // sticker at once.
                mFilterSetPosition = 0;
                currentFilter = filterConfig.getHelper();
                stickerView.setFilter(mActivity, stickerView.getCurrentBitmapSticker(), currentFilter, mFilterSetPosition);
            }

            @Override
            public void onItemSelected(int position) {
                // Tapping a set only opens its filter list; the applied filter and
                // mFilterSetPosition stay as they are until a filter is picked.
                mFilterSetOpenPosition = position;
                filterAdapter.setFilters(filterConfig.getPhotosByBucket(mFilterSetOpenPosition));
                // The newly loaded list starts at its first filter instead of keeping the previous
                // set's scroll offset.
                mFilterRecyclerView.scrollToPosition(0);
                // The same crossfade call between the set list and the filter layout is used in
                // onBackPressed to go back.
                ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        filterLayout = mContentView.findViewById(ResourceIds.layout_filter);

        mFilterRecyclerView = mContentView.findViewById(ResourceIds.id_recycler_view_filter);
        mFilterRecyclerView.addItemDecoration(new FirstItemSpacingDecoration(spacing, true, false, spacing, spacing, DensityUtil.dp2px(mActivity, 56)));
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(mActivity, filterConfig, new FilterAdapter.OnFilterSelectListener() {
            @Override
            public int getSelectedCategoryIndex() {
                return mFilterSetPosition;
            }

            @Override
            public ImageFilter getSelectedFilter() {
                return currentFilter;
            }

            @Override
            public int getCategoryIndex() {
                return mFilterSetOpenPosition;
            }

            @Override
            public void setSelectedCategoryIndex(int position) {
                // Picking a filter from the opened set makes that set the applied one and
                // refreshes the checked mark in the set list.
                mFilterSetPosition = position;
                mFilterSetAdapter.notifyCheckChanged();
            }

            @Override
            public void onFilterReselected() {
                showSeekBarLayout(true);
            }

            @Override
            public void setSelectedFilter(ImageFilter filter) {
                // Selections are ignored unless isVisible(0) holds and the filter list is on
                // screen.
                if (!isVisible(0) || !filterLayout.isShown()) {
                    return;
                }
                currentFilter = filter;
                // A newly picked filter always starts at intensity 100, whatever intensity that
                // filter object held before.
                currentFilter.setIntensity(100);
                showSeekBarLayout(true);
                stickerView.setFilter(mActivity, stickerView.getCurrentBitmapSticker(), currentFilter, mFilterSetPosition);
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);

        mContentView.findViewById(ResourceIds.id_back).setOnClickListener(CollageOverlayFilterPager.this);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the filter list is visible: it returns to the set list and
        // hides the seek bar. On the set list it returns false so the enclosing menu can close.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void refreshData() {
        // Requires a current bitmap sticker; the filter and set index shown are taken from it so
        // the lists mark what the sticker already has.
        BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
        currentFilter = bitmapSticker.getFilter() == null ? filterConfig.getHelper() : bitmapSticker.getFilter();
        mFilterSetPosition = bitmapSticker.getFilterSetPosition();
        mFilterSetAdapter.notifyCheckChanged();
        filterAdapter.notifyCheckStateChanged();
    }

    public void showSeekBarLayout(boolean show) {
        // The bar stays hidden while the getHelper filter is current; otherwise it appears, moved
        // to the filter's stored intensity. INVISIBLE keeps the row's space in the layout.
        if (show && !currentFilter.equals(filterConfig.getHelper())) {
            layoutSeekBar.setVisibility(View.VISIBLE);
            seekBarFilter.setProgress(currentFilter.getIntensity());
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }
}
