/*
 * Runs the filter page: a horizontal list of filter sets, and a second list of the filters in one
 * set that cross-fades in over the first. It keeps two indexes: mFilterSetPosition is the set of
 * the applied filter, and mFilterSetOpenPosition is the set being browsed; both adapters read them
 * back through their callbacks. Picking a filter writes it and its set index into the shared
 * configuration and asks the activity to redraw. The intensity seek bar comes from the activity
 * layout, not this page's view, and edits the chosen filter. refreshData() reloads this state from
 * the configuration.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.animation.ViewCrossfadeUtils;
import app.decoration.FirstItemSpacingDecoration;
import app.decoration.SpacingDecoration;
import app.filter.model.PhotoListProvider;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import filter.ImageFilter;

public class MultiFitFilterPager extends BasePagerItem implements View.OnClickListener {

    /**
     * The set list and the filter list; the cross-fade switches between them.
     */
    private RecyclerView mFilterSetRecyclerView, mFilterRecyclerView;
    private FilterSetAdapter mFilterSetAdapter;
    private FilterAdapter filterAdapter;
    private FilterSeekBar seekBarFilter;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    /**
     * The set that holds the applied filter, and the set whose filters are listed. They differ
     * when the user browses a set without picking a filter from it.
     */
    private int mFilterSetPosition, mFilterSetOpenPosition;
    private ImageFilter currentFilter;
    private MultiFitConfigure multiFitConfigure;
    private MultiFitActivity activity;
    private PhotoListProvider filterConfig;
    private FrameLayout filterLayout;

    public MultiFitFilterPager(MultiFitActivity activity, MultiFitConfigure multiFitConfigure) {
        super(activity);
        this.activity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.filterConfig = EditorLauncher.getConfig().getListProvider();
        initView();
        // refreshData() must come after initView() because it notifies both adapters.
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(LayoutIds.layout_pager_filter, null);
        // The seek bar row is looked up in the activity's view tree, not in mContentView. Its
        // child 0 must be the FilterSeekBar and child 1 the TextView that shows the value.
        layoutSeekBar = mActivity.findViewById(ViewIds.layout_seek_bar_filter);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(
                new OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Intensity changes reach currentFilter at once. The configuration and the
                        // bitmap are updated only when the drag ends, in onStopTrackingTouch.
                        tvProgress.setText(String.valueOf(progress));
                        currentFilter.setIntensity(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        multiFitConfigure.setFilter(currentFilter, mFilterSetPosition);
                        activity.refreshBitmap();
                    }
                });
        mFilterSetRecyclerView = mContentView.findViewById(ViewIds.filter_set_list);
        // 2 dp spacing used by the decorations of both lists.
        int spacing = DensityUtil.dpToPx(mActivity, 2.0F);
        SpacingDecoration spacingDecoration = new SpacingDecoration(spacing, true, false,
                spacing, spacing);
        mFilterSetRecyclerView.addItemDecoration(spacingDecoration);
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public int getSelectedPosition() {
                return mFilterSetPosition;
            }

            @Override
            public void clearSelection() {
                // Clearing returns to set 0 and the provider's getHelper() filter, for which
                // showSeekBarLayout keeps the bar hidden.
                mFilterSetPosition = 0;
                currentFilter = filterConfig.getHelper();
                multiFitConfigure.setFilter(currentFilter, mFilterSetPosition);
                activity.refreshBitmap();
            }

            @Override
            public void onItemSelected(int position) {
                // Opening a set loads its filters, scrolls the list back to the start, then
                // cross-fades from the set list to the filter layout. filterAdapter is created
                // later in initView, but this callback only runs on a tap, after both adapters
                // exist.
                mFilterSetOpenPosition = position;
                filterAdapter.setFilters(filterConfig.getPhotosByBucket(mFilterSetOpenPosition));
                mFilterRecyclerView.scrollToPosition(0);
                ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);
        filterLayout = mContentView.findViewById(ViewIds.layout_filter);
        mFilterRecyclerView = mContentView.findViewById(ViewIds.recycler_view);
        // The filter list decoration is given an extra 56 dp value for its first item, on top of
        // the 2 dp spacing.
        FirstItemSpacingDecoration firstItemSpacingDecoration = new FirstItemSpacingDecoration(
                spacing, true, false,
                spacing, spacing,
                DensityUtil.dpToPx(mActivity, 56.0F));
        mFilterRecyclerView.addItemDecoration(firstItemSpacingDecoration);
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
            public void onFilterReselected() {
                showSeekBarLayout(true);
            }

            @Override
            public void setSelectedCategoryIndex(int index) {
                mFilterSetPosition = index;
                mFilterSetAdapter.notifyCheckChanged();
            }

            @Override
            public void setSelectedFilter(ImageFilter filter) {
                // A pick counts only while isVisible(0) holds and the filter layout is on screen;
                // otherwise it is ignored.
                if (isVisible(0) && filterLayout.isShown()) {
                    currentFilter = filter;
                    // Each new pick starts at intensity 100. The seek bar and label are set to
                    // match before the configuration stores the filter with mFilterSetPosition and
                    // the bitmap is refreshed.
                    currentFilter.setIntensity(100);
                    showSeekBarLayout(true);
                    seekBarFilter.setProgress(currentFilter.getIntensity());
                    tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
                    multiFitConfigure.setFilter(currentFilter, mFilterSetPosition);
                    activity.refreshBitmap();
                }
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);
        mContentView.findViewById(ViewIds.iv_back).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled only while the filter list is up: it cross-fades to the set list, hides
        // the seek bar and returns true. From the set list it returns false so the caller handles
        // it.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The back arrow uses the same path as a back press.
        onBackPressed();
    }

    @Override
    public void refreshData() {
        // With no stored filter, the provider's getHelper() filter is used instead, so
        // currentFilter is never null after this line.
        currentFilter = multiFitConfigure.getFilter() == null ? filterConfig.getHelper() : multiFitConfigure.getFilter();
        mFilterSetPosition = multiFitConfigure.getFilterSetPosition();
        // Both adapters redraw their checked state from the reloaded indexes, and the seek bar is
        // then hidden.
        mFilterSetAdapter.notifyCheckChanged();
        filterAdapter.notifyCheckStateChanged();
        showSeekBarLayout(false);
    }

    public void showSeekBarLayout(boolean show) {
        // The row shows only when asked and when the current filter differs from the getHelper()
        // filter; after clearSelection, show=true still hides it. INVISIBLE keeps the row's space
        // in the layout.
        if (show && !currentFilter.equals(filterConfig.getHelper())) {
            layoutSeekBar.setVisibility(View.VISIBLE);
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }
}
