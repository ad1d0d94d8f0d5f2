/*
 * Lets the user pick a filter for the stitched image in two steps: a horizontal list of filter
 * sets crossfades to the filters of the opened set, and picking one applies it at full intensity
 * to the stitch view. A seek bar taken from the activity layout, not from this page, adjusts the
 * intensity. The filter object changes live and is pushed to the view when the drag ends.
 * currentFilter and the two set indexes are shared state that both adapters read and write through
 * their callbacks. refreshData reloads that state from the selected photo or, with none selected,
 * from the whole view.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.FirstItemSpacingDecoration;
import app.decoration.SpacingDecoration;

import app.animation.ViewCrossfadeUtils;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import app.filter.model.PhotoListProvider;

import filter.ImageFilter;

public class StitchFilterPager extends BasePagerItem implements View.OnClickListener {
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarFilter;
    private FrameLayout filterLayout;
    private RecyclerView mFilterSetRecyclerView;
    private FilterSetAdapter mFilterSetAdapter;
    /**
     * The set whose filters are listed now; it can differ from mFilterSetPosition while the user
     * browses another set.
     */
    private int mFilterSetOpenPosition;
    /**
     * The set the applied filter came from; it changes only when a filter is picked, the selection
     * is cleared or the data is refreshed.
     */
    private int mFilterSetPosition;
    private RecyclerView mFilterRecyclerView;
    private FilterAdapter filterAdapter;
    private ImageFilter currentFilter;
    private StitchView stitchView;
    private StitchActivity activity;
    private PhotoListProvider filterConfig;

    public StitchFilterPager(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        // Fetched before initView because both adapters are built from it.
        filterConfig = EditorLauncher.getConfig().getListProvider();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.stitchFilterPager, null);
        // Looked up in the activity, not in mContentView; the code relies on child 0 being the
        // seek bar and child 1 the progress label.
        layoutSeekBar = mActivity.findViewById(ResourceIds.seekBarLayout);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // Only the filter object changes while dragging; the view re-renders once on
                // release. Dragging to 40 sets intensity 40 and the label "40", then setFilter
                // runs when the touch stops.
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stitchView.setFilter(currentFilter, mFilterSetPosition);
            }
        });
        mFilterSetRecyclerView = mContentView.findViewById(ResourceIds.filterSetRecyclerView);
        int spaceSize = DensityUtil.dp2px(mActivity, 2.0F);
        mFilterSetRecyclerView.addItemDecoration(new SpacingDecoration(spaceSize, true, false, spaceSize, spaceSize));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public int getSelectedPosition() {
                return mFilterSetPosition;
            }

            @Override
            public void clearSelection() {
                // Clearing resets to set 0 with the provider's helper filter and applies that to
                // the view at once.
                mFilterSetPosition = 0;
                currentFilter = filterConfig.getHelper();
                stitchView.setFilter(currentFilter, mFilterSetPosition);
            }

            @Override
            public void onItemSelected(int position) {
                // Opening a set only lists its filters and switches panels; the applied filter and
                // mFilterSetPosition stay as they are until a filter is picked.
                mFilterSetOpenPosition = position;
                filterAdapter.setFilters(filterConfig.getPhotosByBucket(mFilterSetOpenPosition));
                mFilterRecyclerView.scrollToPosition(0);
                ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);
        filterLayout = mContentView.findViewById(ResourceIds.filterLayout);
        mFilterRecyclerView = mContentView.findViewById(ResourceIds.filterRecyclerView);
        int contentSpaceSize = DensityUtil.dp2px(mActivity, 56.0F);
        mFilterRecyclerView.addItemDecoration(new FirstItemSpacingDecoration(spaceSize, true, false, spaceSize, spaceSize, contentSpaceSize));
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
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
            public void setSelectedCategoryIndex(int index) {
                // A pick from the open set makes it the applied set, and the set list redraws its
                // check state.
                mFilterSetPosition = index;
                mFilterSetAdapter.notifyCheckChanged();
            }

            @Override
            public void onFilterReselected() {
                showSeekBarLayout(true);
            }

            @Override
            public void setSelectedFilter(ImageFilter filter) {
                // Ignored unless this page's index-0 visibility check passes and the filter panel
                // is on screen. A pick always starts at intensity 100, even if the previous filter
                // was at 40, and the seek bar, label and view are synced to that value.
                if (isVisible(0) && filterLayout.isShown()) {
                    currentFilter = filter;
                    currentFilter.setIntensity(100);
                    showSeekBarLayout(true);
                    seekBarFilter.setProgress(currentFilter.getIntensity());
                    tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
                    stitchView.setFilter(currentFilter, mFilterSetPosition);
                }
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);
        mContentView.findViewById(ResourceIds.filterBack).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Back from the filter panel returns to the set list and is consumed; from the set list it
        // returns false so the caller handles it.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void refreshData() {
        // A selected photo's own filter and set take precedence; with no photo the view-wide
        // filter is used, and a missing filter falls back to the helper. The seek bar always ends
        // hidden.
        StitchPhoto photoInfo = stitchView.getCurrentPhoto();
        if (photoInfo == null) {
            currentFilter = stitchView.getFilter() == null ? filterConfig.getHelper() : stitchView.getFilter();
            mFilterSetPosition = stitchView.getFilterSetPosition();
        } else {
            currentFilter = photoInfo.getFilter() == null ? filterConfig.getHelper() : photoInfo.getFilter();
            mFilterSetPosition = photoInfo.getFilterSetPosition();
        }
        mFilterSetAdapter.notifyCheckChanged();
        filterAdapter.notifyCheckStateChanged();
        showSeekBarLayout(false);
    }

    public void showSeekBarLayout(boolean show) {
        // The helper filter never shows the bar, even when show is true; INVISIBLE keeps the
        // layout's space, unlike GONE.
        if (show && !currentFilter.equals(filterConfig.getHelper())) {
            layoutSeekBar.setVisibility(View.VISIBLE);
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }

}
