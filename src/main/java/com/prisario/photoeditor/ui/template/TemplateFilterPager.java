/*
 * Runs the filter tab of the template editor. A horizontal list of filter sets opens, on tap, a
 * second list holding that set's filters, and a shared seek bar sets the chosen filter's
 * intensity. The current filter and two set positions live in fields that both adapters read back
 * through their callbacks, so their check marks follow this state. Each change goes to the
 * template view group together with the chosen set position. refreshData reloads this state from
 * the selected photo, or from the group when no photo is selected, and needs both adapters built
 * by initView first.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.ViewCrossfadeUtils;
import app.decoration.FirstItemSpacingDecoration;
import app.decoration.SpacingDecoration;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import app.filter.model.PhotoListProvider;

import filter.ImageFilter;

public class TemplateFilterPager extends BasePagerItem implements View.OnClickListener {

    private TemplateActivity activity;

    private TemplateViewGroup templateViewGroup;

    private TextView tvProgress;
    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarFilter;

    private RecyclerView mFilterSetRecyclerView;
    private FrameLayout filterLayout;
    private RecyclerView mFilterRecyclerView;
    private FilterSetAdapter mFilterSetAdapter;
    private FilterAdapter filterAdapter;
    private PhotoListProvider filterConfig;
    private ImageFilter currentFilter;

    /**
     * mFilterSetPosition is the set of the applied filter, used for check marks and passed along
     * with setFilter. mFilterSetOpenPosition is the set whose filters are listed, so the two
     * differ while the user browses a set without picking anything.
     */
    private int mFilterSetPosition;
    private int mFilterSetOpenPosition;


    public TemplateFilterPager(TemplateActivity activity, TemplateViewGroup templateViewGroup) {
        super(activity);
        this.activity = activity;
        this.templateViewGroup = templateViewGroup;
        this.filterConfig = EditorLauncher.getConfig().getListProvider();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutTemplateFilter, null);
        // The seek bar row is looked up in the activity's view hierarchy rather than in the
        // inflated content. Its children are taken by index: child 0 must be the FilterSeekBar and
        // child 1 the progress TextView.
        layoutSeekBar = mActivity.findViewById(ResourceIds.filterSeekBarLayout);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // Intensity is written into the filter on every progress step, but the filter is
                // handed to the template view only when the drag ends, in onStopTrackingTouch.
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                templateViewGroup.setFilter(currentFilter, mFilterSetPosition);
            }
        });

        mFilterSetRecyclerView = mContentView.findViewById(ResourceIds.filterSetRecyclerView);
        int spacing = DensityUtil.dp2px(mActivity, 2.0F);
        mFilterSetRecyclerView.addItemDecoration(new SpacingDecoration(spacing, true, false, spacing, spacing));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public int getSelectedPosition() {
                return mFilterSetPosition;
            }

            @Override
            public void onItemSelected(int position) {
                // Opening a set only changes which filters are listed; the applied filter and
                // mFilterSetPosition stay until a filter is picked. The filter list scrolls back
                // to its first item, and the set list crossfades to the filter layout.
                mFilterSetOpenPosition = position;
                filterAdapter.setFilters(filterConfig.getPhotosByBucket(mFilterSetOpenPosition));
                mFilterRecyclerView.scrollToPosition(0);
                ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            }

            @Override
            public void clearSelection() {
                // Clearing falls back to set position 0 with the provider's helper filter and
                // applies it at once.
                mFilterSetPosition = 0;
                currentFilter = filterConfig.getHelper();
                templateViewGroup.setFilter(currentFilter, mFilterSetPosition);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        filterLayout = mContentView.findViewById(ResourceIds.filterLayout);
        mFilterRecyclerView = mContentView.findViewById(ResourceIds.filterRecyclerView);
        // The filter list reserves 56dp before its first item, on top of the 2dp spacing used
        // between items.
        mFilterRecyclerView.addItemDecoration(new FirstItemSpacingDecoration(spacing, true, false, spacing, spacing, DensityUtil.dp2px(mActivity, 56.0F)));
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
            public void setSelectedCategoryIndex(int index) {
                mFilterSetPosition = index;
                mFilterSetAdapter.notifyCheckChanged();
            }

            @Override
            public void onFilterReselected() {
                showSeekBarLayout(true);
            }

            @Override
            public void setSelectedFilter(ImageFilter imageFilter) {
                // A pick is ignored unless isVisible(0) holds and filterLayout and all of its
                // ancestors are visible. A new pick always starts at intensity 100: a filter left
                // at 40 earlier comes back at 100, and the bar and label are synced before the
                // filter is applied.
                if (isVisible(0) && filterLayout.isShown()) {
                    currentFilter = imageFilter;
                    currentFilter.setIntensity(100);
                    showSeekBarLayout(true);
                    seekBarFilter.setProgress(currentFilter.getIntensity());
                    tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
                    templateViewGroup.setFilter(currentFilter, mFilterSetPosition);
                }
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);

        // The back button reuses onBackPressed, so it behaves like the system back key.
        mContentView.findViewById(ResourceIds.filterBack).setOnClickListener(this);
    }



    @Override
    public boolean onBackPressed() {
        // Back returns true, consuming the event, only while the filter list is visible; it then
        // crossfades back to the set list and hides the seek bar. Otherwise it returns false so
        // the caller handles it.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewCrossfadeUtils.crossfade(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void refreshData() {
        TemplatePhoto templatePhoto = templateViewGroup.getCurrentPhoto();
        if (templatePhoto == null) {
            // A null filter on the group, or on the photo below, falls back to the helper filter;
            // the set position is copied as stored.
            currentFilter = templateViewGroup.getFilter() == null ? filterConfig.getHelper() : templateViewGroup.getFilter();
            mFilterSetPosition = templateViewGroup.getFilterSetPosition();
        } else {
            currentFilter = templatePhoto.getFilter() == null ? filterConfig.getHelper() : templatePhoto.getFilter();
            mFilterSetPosition = templatePhoto.getFilterSetPosition();
        }
        mFilterSetAdapter.notifyCheckChanged();
        filterAdapter.notifyCheckStateChanged();

        // After a refresh the seek bar starts hidden and shows again only on a reselection or a
        // new pick.
        showSeekBarLayout(false);
    }

    public void showSeekBarLayout(boolean show){
        // The bar shows only when asked and when the current filter does not equal the helper
        // filter. Hiding uses INVISIBLE, so the row keeps its space.
        if(show && !currentFilter.equals(filterConfig.getHelper())){
            layoutSeekBar.setVisibility(View.VISIBLE);
        }else{
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }

    }
}
