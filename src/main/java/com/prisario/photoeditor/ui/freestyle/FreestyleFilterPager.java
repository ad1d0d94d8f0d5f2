/*
 * Two-level filter picker: a row of filter sets and, after a set is opened, a row of that set's
 * filters, the two rows swapped by crossfade. Picking a filter sets it to intensity 100, shows the
 * seek bar and applies it to the FreeStyleView with the selected set index. Dragging the bar
 * changes the intensity, and the filter is applied again when the drag ends. currentFilter and
 * mFilterSetPosition are the state both adapters read back through their callbacks, and
 * refreshData reloads them from the current photo or from the whole view. The list provider's
 * helper filter is what clearSelection restores, and no seek bar is shown for it.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.ViewCrossfadeUtils;
import app.decoration.FirstItemSpacingDecoration;
import app.decoration.SpacingDecoration;
import app.filter.model.PhotoListProvider;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePhotoState;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import filter.ImageFilter;

/**
 * 照片编辑滤镜二级菜单
 */

public class FreestyleFilterPager extends BasePagerItem implements View.OnClickListener {
    private FreestyleActivity activity;
    private FrameLayout filterLayout;
    private RecyclerView mFilterSetRecyclerView;
    private RecyclerView mFilterRecyclerView; // 滤镜栏
    private FreeStyleView freeStyleView;
    private FilterSetAdapter mFilterSetAdapter; // 滤镜栏的adapter
    /**
     * mFilterSetPosition is the set of the applied filter, and mFilterSetOpenPosition is the set
     * whose filters are listed; they differ while the user browses another set.
     */
    private int mFilterSetPosition;
    private int mFilterSetOpenPosition;
    private FilterAdapter filterAdapter;
    private LinearLayout layoutSeekBar; // 拖动条布局
    private FilterSeekBar seekBarFilter; // 滤镜效果拖动条
    private ImageFilter currentFilter;
    private TextView tvProgress;
    private PhotoListProvider filterConfig;

    public FreestyleFilterPager(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        filterConfig = EditorLauncher.getConfig().getListProvider();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutFreestyleFilter, null);
        // The seek bar layout is found in the activity, not in mContentView, and its children are
        // taken by position (0 is the bar, 1 is the label), so reordering that layout breaks these
        // casts.
        layoutSeekBar = activity.findViewById(ResourceIds.layoutSeekBar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // Intensity changes on every progress step, but setFilter is called only once the
                // drag stops.
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                freeStyleView.setFilter(currentFilter,mFilterSetPosition);
            }
        });

        mFilterSetRecyclerView = mContentView.findViewById(ResourceIds.filterSetRecyclerView);
        // The same 2 dp spacing, in pixels, is used for both rows.
        int space = DensityUtil.dpToPx(mActivity, 2);
        mFilterSetRecyclerView.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public int getSelectedPosition() {
                return mFilterSetPosition;
            }

            @Override
            public void clearSelection() {
                // Clearing resets to set 0 and the helper filter, and applies it at once.
                mFilterSetPosition = 0;
                currentFilter = filterConfig.getHelper();
                freeStyleView.setFilter(currentFilter, mFilterSetPosition);
            }

            @Override
            public void onItemSelected(int setIndex) {
                // Opening a set only changes which filters are listed; the applied filter and
                // mFilterSetPosition stay as they are until a filter is picked.
                mFilterSetOpenPosition = setIndex;
                filterAdapter.setFilters(filterConfig.getPhotosByBucket(mFilterSetOpenPosition));
                mFilterRecyclerView.scrollToPosition(0);
                // The same crossfade call, with the same argument order, is used in onBackPressed
                // to go back to the set row.
                ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);
        filterLayout = mContentView.findViewById(ResourceIds.filterLayout);
        mFilterRecyclerView = mContentView.findViewById(ResourceIds.filterRecyclerView);
        mFilterRecyclerView.addItemDecoration(new FirstItemSpacingDecoration(space, true, false, space, space, DensityUtil.dpToPx(mActivity, 56)));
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
                // When a filter is chosen, the adapter reports its set, which becomes the applied
                // set, and the set row redraws its checks.
                mFilterSetPosition = position;
                mFilterSetAdapter.notifyCheckChanged();
            }

            @Override
            public void onFilterReselected() {
                showSeekBarLayout(true);
            }

            @Override
            public void setSelectedFilter(ImageFilter filter) {
                // A selection is ignored unless isVisible(0) holds and filterLayout is on screen,
                // so currentFilter and the view stay unchanged.
                if (!isVisible(0) || !filterLayout.isShown()) {
                    return;
                }
                currentFilter = filter;
                // A newly chosen filter always starts at 100, and the bar and label are set to
                // that value before the filter goes to the view.
                currentFilter.setIntensity(100);
                showSeekBarLayout(true);
                seekBarFilter.setProgress(currentFilter.getIntensity());
                tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
                freeStyleView.setFilter(currentFilter,mFilterSetPosition);
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);
        mContentView.findViewById(ResourceIds.filterBack).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // While the filter row is visible, back returns to the set row, hides the seek bar and
        // consumes the press; from the set row it returns false and the caller handles it.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The back button in the filter layout reuses onBackPressed and ignores its result.
        onBackPressed();
    }

    @Override
    public void refreshData() {
        FreestylePhotoState currentPhotoState = freeStyleView.getCurrentPhoto();
        if (currentPhotoState == null) {
            // With no current photo, the view-wide filter and set index are used; with one, that
            // photo's saved filter and helper index are used. A null filter becomes the helper, so
            // currentFilter is non-null afterwards, which showSeekBarLayout and the seek bar
            // listener rely on.
            currentFilter = freeStyleView.getFilter() == null ? filterConfig.getHelper() : freeStyleView.getFilter();
            mFilterSetPosition = freeStyleView.getFilterSetPosition();
        } else {
            currentFilter = currentPhotoState.getSavedState() == null ? filterConfig.getHelper() : currentPhotoState.getSavedState();
            mFilterSetPosition = currentPhotoState.getHelperIndex();
        }

        // Both adapters redraw their checks from the reloaded state, and the bar stays hidden
        // until a filter is picked or picked again.
        mFilterSetAdapter.notifyCheckChanged();
        filterAdapter.notifyCheckStateChanged();
        showSeekBarLayout(false);
    }

    public void showSeekBarLayout(boolean show) {
        // The bar appears only when it is asked for and the filter is not the helper; after
        // clearSelection, showSeekBarLayout(true) still hides it.
        if (show && !currentFilter.equals(filterConfig.getHelper())) {
            layoutSeekBar.setVisibility(View.VISIBLE);
        } else {
            layoutSeekBar.setVisibility(View.GONE);
        }
    }


}
