/*
 * Drives the filter tab: a row of filter sets, a row of filters inside the opened set (the two
 * rows crossfade), and an intensity seek bar in the fragment's root view. mFilterSetPosition
 * tracks the set of the applied filter, mFilterSetOpenPosition tracks the set being browsed, and
 * both adapters read these back through callbacks. Picking a filter resets its intensity to 100
 * and passes it to GpuFilterFragment.replaceSortFilter, and seek changes set the intensity and
 * call refreshFilter. The provider's getHelper filter is what clearing a selection applies, and
 * the seek bar stays hidden while it is current.
 */
package com.prisario.photoeditor.ui.filter.pager;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.ViewCrossfadeUtils;
import app.decoration.FirstItemSpacingDecoration;
import app.decoration.SpacingDecoration;
import app.filter.model.PhotoListProvider;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import filter.ImageFilter;

public class FilterPagerItem extends BasePagerItem implements View.OnClickListener {

    private RecyclerView mFilterRecyclerView;
    private FilterAdapter filterAdapter;
    /**
     * Set index of the applied filter, reported to both adapters; it becomes 0 after
     * clearSelection.
     */
    private int mFilterSetPosition;
    private RecyclerView mFilterSetRecyclerView;
    private FilterSetAdapter mFilterSetAdapter;
    /**
     * Set whose filters are currently listed; it can differ from mFilterSetPosition while the user
     * browses.
     */
    private int mFilterSetOpenPosition;
    private PhotoListProvider filterConfig;
    private FrameLayout filterLayout;
    private FilterSeekBar seekBarFilter;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private GpuFilterFragment gpuFilterFragment;
    private ImageFilter currentFilter;

    public FilterPagerItem(AppCompatActivity activity, GpuFilterFragment gpuFilterFragment) {
        super(activity);
        this.gpuFilterFragment = gpuFilterFragment;
        filterConfig = EditorLauncher.getConfig().getListProvider();
        // Starts at the provider's helper filter, for which the seek bar stays hidden.
        currentFilter = filterConfig.getHelper();
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.filterPager, null);
        mFilterSetRecyclerView = mContentView.findViewById(ResourceIds.filterSetRecycler);
        // Both rows use 2 dp spacing, and the filter row's decoration also receives a 56 dp value
        // for its first item.
        int space = DensityUtil.dp2px(mActivity, 2);
        mFilterSetRecyclerView
                .addItemDecoration(new SpacingDecoration(space, true,
                        false, space, space));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public int getSelectedPosition() {
                return mFilterSetPosition;
            }

            @Override
            public void clearSelection() {
                // Clearing returns to set 0 and the helper filter, then applies it in the
                // fragment.
                mFilterSetPosition = 0;
                currentFilter = filterConfig.getHelper();
                gpuFilterFragment.replaceSortFilter(currentFilter);
            }

            @Override
            public void onItemSelected(final int position) {
                mFilterSetOpenPosition = position;
                // Loads the opened set's filters, rewinds the list to its start, and crossfades
                // from the set row to the filter row.
                filterAdapter.setFilters(filterConfig.getPhotosByBucket(mFilterSetOpenPosition));
                mFilterRecyclerView.scrollToPosition(0);
                ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);
        filterLayout = mContentView.findViewById(ResourceIds.filterLayout);
        mFilterRecyclerView = mContentView.findViewById(ResourceIds.filterRecycler);
        mFilterRecyclerView.addItemDecoration(new FirstItemSpacingDecoration(space,
                true,
                false, space, space, DensityUtil.dp2px(mActivity, 56)));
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
            public void setSelectedCategoryIndex(int item) {
                mFilterSetPosition = item;
                mFilterSetAdapter.notifyCheckChanged();
            }

            @Override
            public void onFilterReselected() {
                showSeekBarLayout(true);
            }

            @Override
            public void setSelectedFilter(ImageFilter helper) {
                // Ignored unless isVisible(0) holds and the filter row is on screen.
                if (!isVisible(0) || !filterLayout.isShown()) {
                    return;
                }
                currentFilter = helper;
                // A newly chosen filter always starts at intensity 100, and the bar and label are
                // synced to it before the fragment applies it.
                currentFilter.setIntensity(100);
                showSeekBarLayout(true);
                seekBarFilter.setProgress(currentFilter.getIntensity());
                tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
                gpuFilterFragment.replaceSortFilter(currentFilter);
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);
        mContentView.findViewById(ResourceIds.filterBack).setOnClickListener(this);

        View appRootView = gpuFilterFragment.getRootView();
        layoutSeekBar = appRootView.findViewById(ResourceIds.layoutFilterSeekBar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // Every move writes the progress as the current filter's intensity and redraws;
                // touch start and stop do nothing.
                currentFilter.setIntensity(progress);
                gpuFilterFragment.refreshFilter();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back from the filter row crossfades to the set row and hides the seek bar; back from the
        // set row is not consumed.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The filter row's back control shares the back-press path.
        onBackPressed();
    }

    public void showSeekBarLayout(boolean isShow) {
        // Shown only when requested and the current filter is not equal to the helper filter.
        if (isShow && !currentFilter.equals(filterConfig.getHelper())) {
            layoutSeekBar.setVisibility(View.VISIBLE);
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }
}
