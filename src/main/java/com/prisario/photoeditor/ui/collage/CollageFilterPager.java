/*
 * A two-level filter page: a horizontal list of filter sets, and below it the filters of one set,
 * with a crossfade between the two lists. Picking a set loads its filters; picking a filter
 * applies it to the collage at intensity 100 and shows an intensity seek bar that lives in the
 * activity layout. The adapters read and change this page's state (current filter, applied set,
 * open set) through callbacks. Seek bar moves change the filter's intensity as the thumb moves,
 * but the collage view only gets the filter again on release. refreshData reloads the state from
 * the current photo or from the collage as a whole.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.LayoutInflater;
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
import app.resources.LayoutIds;
import app.resources.ViewIds;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.collage.CollageView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import filter.ImageFilter;

public class CollageFilterPager extends BasePagerItem implements View.OnClickListener {
    private CollageActivity activity;
    private CollageView collageView;
    /**
     * The selected filter; the value from filterConfig.getHelper() stands for the reset state that
     * clearSelection restores, and while it is selected the seek bar stays hidden.
     */
    private ImageFilter currentFilter;
    private FilterSetAdapter mFilterSetAdapter;
    private RecyclerView mFilterRecyclerView;
    private RecyclerView mFilterSetRecyclerView;
    private FrameLayout filterLayout;
    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarFilter;
    private TextView tvProgress;
    /**
     * Index of the set whose filters are currently listed, which can differ from the set of the
     * applied filter.
     */
    private int mFilterSetOpenPosition;
    /**
     * Index of the set the applied filter belongs to, passed to the collage view together with the
     * filter.
     */
    private int mFilterSetPosition;
    private FilterAdapter filterAdapter;
    private PhotoListProvider filterConfig;

    /**
     * initView must come before refreshData, because refreshData uses both adapters and the seek
     * bar layout.
     */
    public CollageFilterPager(CollageActivity collageActivity, CollageView collageView) {
        super(collageActivity);
        this.activity = collageActivity;
        this.collageView = collageView;
        this.filterConfig = EditorLauncher.getConfig().getListProvider();
        initView();
        refreshData();
    }

    private void initView() {
        LayoutInflater layoutInflater = this.mActivity.getLayoutInflater();
        this.mContentView = layoutInflater.inflate(LayoutIds.collage_filter_pager, null);
        // The seek bar row is found in the activity, not in this page's content view: child 0 must
        // be the FilterSeekBar and child 1 the progress label.
        LinearLayout linearLayout = this.mActivity.findViewById(ViewIds.layout_seek_bar);
        this.layoutSeekBar = linearLayout;
        this.tvProgress = (TextView) linearLayout.getChildAt(1);
        FilterSeekBar filterSeekBar = (FilterSeekBar) this.layoutSeekBar.getChildAt(0);
        this.seekBarFilter = filterSeekBar;
        filterSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                CollageFilterPager.this.tvProgress.setText(String.valueOf(progress));
                // Changes intensity on the filter object during the drag; the collage view gets
                // the filter again only in onStopTrackingTouch.
                CollageFilterPager.this.currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CollageFilterPager.this.collageView.setFilter(CollageFilterPager.this.currentFilter, CollageFilterPager.this.mFilterSetPosition);
            }
        });
        RecyclerView recyclerView = this.mContentView.findViewById(ViewIds.filter_set_recycler_view);
        this.mFilterSetRecyclerView = recyclerView;
        // The same 2 dp spacing is used by both lists.
        int spacing = DensityUtil.dp2px(this.mActivity, 2.0F);
        SpacingDecoration spacingDecoration = new SpacingDecoration((int) spacing, true, false, spacing, spacing);
        this.mFilterSetRecyclerView.addItemDecoration(spacingDecoration);
        this.mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, RecyclerView.HORIZONTAL, false));
        FilterSetAdapter filterSetAdapter = new FilterSetAdapter(this.mActivity, this.filterConfig, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public int getSelectedPosition() {
                return CollageFilterPager.this.mFilterSetPosition;
            }

            @Override
            public void clearSelection() {
                // Resets to set 0 with the helper filter and applies it to the collage at once.
                CollageFilterPager.this.mFilterSetPosition = 0;
                CollageFilterPager collageFilterPager = CollageFilterPager.this;
                collageFilterPager.currentFilter = collageFilterPager.filterConfig.getHelper();
                CollageFilterPager.this.collageView.setFilter(CollageFilterPager.this.currentFilter, CollageFilterPager.this.mFilterSetPosition);
            }

            @Override
            public void onItemSelected(int position) {
                // Records which set is open and loads its filters from the start of the list.
                // mFilterSetPosition is not changed until a filter is actually chosen.
                CollageFilterPager.this.mFilterSetOpenPosition = position;
                CollageFilterPager.this.filterAdapter.setFilters(CollageFilterPager.this.filterConfig.getPhotosByBucket(CollageFilterPager.this.mFilterSetOpenPosition));
                CollageFilterPager.this.mFilterRecyclerView.scrollToPosition(0);
                ViewCrossfadeUtils.crossfade(CollageFilterPager.this.mFilterSetRecyclerView, CollageFilterPager.this.filterLayout);
            }
        });
        this.mFilterSetAdapter = filterSetAdapter;
        this.mFilterSetRecyclerView.setAdapter(filterSetAdapter);
        this.filterLayout = this.mContentView.findViewById(ViewIds.filter_layout);
        RecyclerView filterRecyclerView = this.mContentView.findViewById(ViewIds.filter_recycler_view);
        this.mFilterRecyclerView = filterRecyclerView;
        // Same spacing as the set list, plus a 56 dp value passed for the first item.
        filterRecyclerView.addItemDecoration(new FirstItemSpacingDecoration((int) spacing, true, false, spacing, spacing, DensityUtil.dp2px(this.mActivity, 56.0F)));
        this.mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, RecyclerView.HORIZONTAL, false));
        FilterAdapter newFilterAdapter = new FilterAdapter(this.mActivity, this.filterConfig, new FilterAdapter.OnFilterSelectListener() {
            @Override
            public int getSelectedCategoryIndex() {
                return CollageFilterPager.this.mFilterSetPosition;
            }

            @Override
            public ImageFilter getSelectedFilter() {
                return CollageFilterPager.this.currentFilter;
            }

            @Override
            public int getCategoryIndex() {
                return CollageFilterPager.this.mFilterSetOpenPosition;
            }

            @Override
            public void setSelectedCategoryIndex(int index) {
                // Called when a filter from the open set is chosen; it moves the applied set index
                // and refreshes the check marks in the set list.
                CollageFilterPager.this.mFilterSetPosition = index;
                CollageFilterPager.this.mFilterSetAdapter.notifyCheckChanged();
            }

            @Override
            public void onFilterReselected() {
                // Choosing the already selected filter again only brings back the seek bar, so its
                // intensity can be tuned.
                CollageFilterPager.this.showSeekBarLayout(true);
            }

            @Override
            public void setSelectedFilter(ImageFilter imageFilter) {
                // A filter is applied only while this page reports visible and the filter list is
                // on screen. It resets to intensity 100, syncs the seek bar and label, then
                // renders.
                if (CollageFilterPager.this.isVisible(0) && CollageFilterPager.this.filterLayout.isShown()) {
                    CollageFilterPager.this.currentFilter = imageFilter;
                    CollageFilterPager.this.currentFilter.setIntensity(100);
                    CollageFilterPager.this.showSeekBarLayout(true);
                    CollageFilterPager.this.seekBarFilter.setProgress(CollageFilterPager.this.currentFilter.getIntensity());
                    CollageFilterPager.this.tvProgress.setText(String.valueOf(CollageFilterPager.this.currentFilter.getIntensity()));
                    CollageFilterPager.this.collageView.setFilter(CollageFilterPager.this.currentFilter, CollageFilterPager.this.mFilterSetPosition);
                }
            }
        });
        this.filterAdapter = newFilterAdapter;
        this.mFilterRecyclerView.setAdapter(newFilterAdapter);
        this.mContentView.findViewById(ViewIds.filter_back_button).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when the set list is already showing, so the caller handles the back
        // press; otherwise it crossfades back to the set list and hides the seek bar.
        if (this.filterLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        ViewCrossfadeUtils.crossfade(this.mFilterSetRecyclerView, this.filterLayout);
        showSeekBarLayout(false);
        return true;
    }

    @Override
    public void onClick(View view) {
        // filter_back_button is the only view using this listener.
        onBackPressed();
    }

    @Override
    public void refreshData() {
        // When a photo is current, its own filter is used; otherwise the collage-wide filter is
        // used. A null filter falls back to the helper filter, so a photo with no filter leaves
        // the seek bar hidden.
        CollagePhoto currentPhoto = this.collageView.getCurrentPhoto();
        if (currentPhoto == null) {
            this.currentFilter = this.collageView.getFilter() == null ? this.filterConfig.getHelper() : this.collageView.getFilter();
            this.mFilterSetPosition = this.collageView.getFilterSetPosition();
        } else {
            this.currentFilter = currentPhoto.getFilter() == null ? this.filterConfig.getHelper() : currentPhoto.getFilter();
            this.mFilterSetPosition = currentPhoto.getFilterSetPosition();
        }
        this.mFilterSetAdapter.notifyCheckChanged();
        this.filterAdapter.notifyCheckStateChanged();
        showSeekBarLayout(false);
    }

    public void showSeekBarLayout(boolean show) {
        // INVISIBLE keeps the row's space in the layout, and the bar is hidden whenever show is
        // false or the reset filter is selected.
        if (!show || this.currentFilter.equals(this.filterConfig.getHelper())) {
            this.layoutSeekBar.setVisibility(View.INVISIBLE);
        } else {
            this.layoutSeekBar.setVisibility(View.VISIBLE);
        }
    }
}
