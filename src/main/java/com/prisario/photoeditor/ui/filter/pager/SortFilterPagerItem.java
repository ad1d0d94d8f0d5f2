/*
 * Shows a two-level filter picker: a horizontal row of filter sets, and a second row holding the
 * filters of a tapped set, which replaces the first row through an animated switch. Tapping a
 * filter makes it currentFilter, sets its progress to 100, shows the fragment-owned seek bar and
 * passes the filter to the fragment through refreshSortFilter. Seek bar changes go back through
 * the same call. Two indexes drive the selection borders in both lists: filterSetPosition is the
 * set holding the applied filter, and filterSetOpenedPosition is the set whose filters are listed.
 * A downloadable filter must finish downloading before it can be applied, and each filter row
 * follows download events only for its own URL.
 */
package com.prisario.photoeditor.ui.filter.pager;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import download.DownloadListener;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import filter.DownloadableFilter;
import filter.ImageFilter;
import app.filter.group.FilterSet;
import app.filter.model.PhotoListProvider;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePageView;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.ViewAnimations;
import com.prisario.camerapro.views.NumberSeekBar;
import app.decoration.FirstItemSpacingDecoration;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.ToastUtil;

import java.util.List;

public class SortFilterPagerItem extends BasePageView implements View.OnClickListener {

    /**
     * Payload passed to notifyItemChanged so that the adapters' three-argument onBindViewHolder
     * only redraws the selection border, instead of rebinding the thumbnail, name and download
     * state.
     */
    private static final int UPDATE_BORDER = 1;
    private RecyclerView mFilterSetRecyclerView;
    private FilterSetAdapter mFilterSetAdapter;
    private RecyclerView mFilterRecyclerView;
    private FilterAdapter filterAdapter;
    private FrameLayout filterLayout;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private NumberSeekBar seekBarFilter;
    private PhotoListProvider gpuFilterFactory;
    private GpuFilterFragment gpuFilterFragment;
    private ImageFilter currentFilter;
    /**
     * The two indexes differ while the user browses a set without picking from it. For example, if
     * the applied filter comes from set 2 and set 5 is open, filterSetPosition is 2 and
     * filterSetOpenedPosition is 5, and no filter in the open list is highlighted.
     */
    private int filterSetPosition, filterSetOpenedPosition;

    public SortFilterPagerItem(BaseActivity activity, GpuFilterFragment gpuFilterFragment) {
        super(activity);
        this.gpuFilterFragment = gpuFilterFragment;
        gpuFilterFactory = EditorLauncher.getConfig().getListProvider();
        // Starts on the original filter so showSeekBarLayout keeps the bar hidden until a real
        // filter is picked; initView runs after this because the seek bar listener and the
        // adapters read currentFilter and gpuFilterFactory.
        currentFilter = gpuFilterFactory.getHelper();
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(LayoutRes.gpu_filter_view_sort_filter, null);
        mFilterSetRecyclerView = mContentView.findViewById(IdRes.gpu_filter_filter_set);
        int space = DensityUtils.dp2px(mActivity, 2f);
        mFilterSetRecyclerView.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        filterSetPosition = 0;
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter = new FilterSetAdapter());

        filterLayout = mContentView.findViewById(IdRes.gpu_filter_filter_layout);
        mFilterRecyclerView = mContentView.findViewById(IdRes.gpu_filter_filter);
        mFilterRecyclerView.addItemDecoration(new FirstItemSpacingDecoration(space, true, false, space, space, DensityUtils.dp2px(mActivity, 56f)));
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFilterRecyclerView.setAdapter(filterAdapter = new FilterAdapter());

        mContentView.findViewById(IdRes.gpu_filter_title_bar_return).setOnClickListener(this);

        // These views live in the fragment's layout, not this page's, so the fragment's content
        // view must already be inflated when this page is constructed.
        layoutSeekBar = gpuFilterFragment.getRootView().findViewById(IdRes.gpu_filter_progress);
        tvProgress = gpuFilterFragment.getRootView().findViewById(IdRes.gpu_filter_progress_text);
        seekBarFilter = gpuFilterFragment.getRootView().findViewById(IdRes.gpu_filter_progress_seekbar);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so a progress change set from code also stores the value on
                // the current filter and re-renders through the fragment, just as dragging does.
                tvProgress.setText(String.valueOf(progress));
                currentFilter.setIntensity(progress);
                gpuFilterFragment.replaceSortFilter(currentFilter);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarFilter.animStart(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBarFilter.animStart(false);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the filter row is showing: it switches back to the set row
        // and hides the seek bar. Otherwise it returns false so the caller handles back.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewAnimations.animateSwitch(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The title bar return button reuses the back logic and ignores its result, so a tap while
        // the set row already shows does nothing.
        onBackPressed();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden bar keeps its space in the fragment layout.
     */
    public void showSeekBarLayout(boolean show) {
        // The intensity bar is never shown for the original (unfiltered) image
        layoutSeekBar.setVisibility(show && !currentFilter.equals(gpuFilterFactory.getHelper())
                ? View.VISIBLE
                : View.INVISIBLE);
    }

    private class FilterSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mFilterSetThumb;
        private TextView mFilterSetName;

        public FilterSetHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mFilterSetThumb = itemView.findViewById(IdRes.gpu_filter_filter_set_thumb_bg);
            mFilterSetName = itemView.findViewById(IdRes.gpu_filter_filter_set_name);
        }

        public void bind(int position) {
            FilterSet filterSet = mFilterSetAdapter.filterSets.get(position);
            mFilterSetThumb.setImageResource(filterSet.getThumbRes());
            mFilterSetName.setText(filterSet.getName());
            mFilterSetName.setBackgroundColor(filterSet.getColor());
            setUpBorder(position);
        }

        @Override
        public void onClick(View v) {
            // Position 0 is treated as the original-filter entry: it applies at once instead of
            // opening a filter list, and a tap is ignored when it is already the applied set.
            if (getAdapterPosition() == 0) {
                if (filterSetPosition == 0) {
                    return;
                }
                // Both the old and new items are notified with the payload so only their borders
                // redraw. For example, going from set 3 to 0 refreshes items 3 and 0.
                mFilterSetAdapter.notifyItemChanged(filterSetPosition, UPDATE_BORDER);
                filterSetPosition = 0;
                mFilterSetAdapter.notifyItemChanged(filterSetPosition, UPDATE_BORDER);

                currentFilter = gpuFilterFactory.getHelper();
                gpuFilterFragment.replaceSortFilter(currentFilter);
            } else {
                // Other sets only open their filter list and change neither filterSetPosition nor
                // currentFilter, so the set border keeps marking the applied set. Binding runs on
                // a later layout pass, so assigning filterSetOpenedPosition after setFilters still
                // reaches bind, which reads it for the frame colour.
                filterAdapter.setFilters(gpuFilterFactory.getPhotosByBucket(getAdapterPosition()));
                mFilterRecyclerView.scrollToPosition(0);
                filterSetOpenedPosition = getAdapterPosition();
                ViewAnimations.animateSwitch(mFilterSetRecyclerView, filterLayout);
            }
        }

        /**
         * currentSelectedIndex is this holder's position. The item root must be a FrameLayout for
         * the cast, and it gets the shared border as its foreground only when it is the applied
         * set.
         */
        public void setUpBorder(int currentSelectedIndex) {
            ((FrameLayout) itemView).setForeground(filterSetPosition == currentSelectedIndex ? mFilterSetAdapter.selectedBorder : null);
        }
    }

    private class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView mFilterThumb;
        private ImageView frame;
        private TextView mFilterName;
        private DownloadProgressView mProgressView;
        /**
         * URL of the filter this holder currently shows, or null. The download callbacks compare
         * against it because a recycled holder can still receive events for a URL it showed
         * earlier.
         */
        private String downloadUrl;

        FilterHolder(View itemView) {
            super(itemView);
            mFilterThumb = itemView.findViewById(IdRes.gpu_filter_filter_thumb_bg);
            frame = itemView.findViewById(IdRes.gpu_filter_filter_frame);
            mFilterName = itemView.findViewById(IdRes.gpu_filter_filter_name);
            mProgressView = itemView.findViewById(IdRes.gpu_filter_download_progress);
            itemView.setOnClickListener(this);
        }

        private void setUpBorder(int currentSelectedIndex) {
            // indexOf relies on ImageFilter.equals, and the second test keeps a filter at the same
            // index in a different open set from being marked.
            boolean isSelected = filterAdapter.filters.indexOf(currentFilter) == currentSelectedIndex && filterSetPosition == filterSetOpenedPosition;
            frame.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            mFilterName.setTextColor(isSelected
                    ? ContextCompat.getColor(mActivity, ColorRes.filter_name_selected)
                    : ContextCompat.getColor(mActivity, ColorRes.filter_name_normal));
        }

        public void bind(int position) {
            // The selection frame takes the colour of the open set, not of the applied set.
            frame.setBackgroundColor(mFilterSetAdapter.filterSets.get(filterSetOpenedPosition).getColor());
            setUpBorder(position);
            ImageFilter filter = filterAdapter.filters.get(position);
            int downloadState;
            if (filter instanceof DownloadableFilter) {
                downloadUrl = ((DownloadableFilter) filter).getDownloadUrl();
                // The holder registers as a listener on every bind, so it hears download events
                // for whichever URL it now shows.
                downloadState = DownloadHelper.getDownloadState(downloadUrl);
                if (downloadUrl != null) {
                    DownloadManager.addListener(downloadUrl, this);
                }
            } else {
                downloadUrl = null;
                // Non-downloadable filters get state 3, the same value onDownloadEnd sets after an
                // end state of 0.
                downloadState = 3;
            }
            mProgressView.setState(downloadState);
            int resId = filter.getThumbRes();
            mFilterThumb.setImageResource(resId);
            // The display name is looked up by the thumbnail resource id, not by the filter
            // object.
            mFilterName.setText(gpuFilterFactory.getBucketCount(resId));
        }


        @Override
        public void onClick(View v) {
            ImageFilter filter = filterAdapter.filters.get(getAdapterPosition());
            // Tapping the filter that is already applied, inside its own set, only re-shows the
            // seek bar and keeps its current progress.
            if (currentFilter.equals(filter) && filterSetPosition == filterSetOpenedPosition) {
                showSeekBarLayout(true);
                return;
            }

            if (filter instanceof DownloadableFilter) {
                DownloadableFilter downloadableFilter = (DownloadableFilter) filter;
                int downloadState = DownloadHelper.getDownloadState(downloadableFilter.getDownloadUrl());
                // With a state of 1 or 2 the tap does nothing. With 0 a download starts, or a
                // toast appears when there is no network, and either way the filter is not
                // applied. Any other state falls through to applying it.
                if (downloadState == 1 || downloadState == 2) {
                    return;
                } else if (downloadState == 0) {
                    if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                        ToastUtil.showToast(mActivity, StringRes.item_download_network_disabled, 500);
                    } else {
                        // The view is set to 1 right away, before any download callback arrives.
                        mProgressView.setState(1);
                        DownloadHelper.downloadFile(downloadableFilter.getDownloadUrl(), this);
                    }
                    return;
                }
            }

            // Applying a filter from a set other than the applied one moves the set border, so
            // both the old and new set items are refreshed.
            if (filterSetPosition != filterSetOpenedPosition) {
                int currentFilterSetPos = filterSetPosition;
                filterSetPosition = filterSetOpenedPosition;
                mFilterSetAdapter.notifyItemChanged(currentFilterSetPos, UPDATE_BORDER);
                mFilterSetAdapter.notifyItemChanged(filterSetPosition, UPDATE_BORDER);
            }
            // The old highlight is cleared before currentFilter changes: setUpBorder finds the
            // selected row through indexOf(currentFilter), so after the switch the old row could
            // no longer be located this way.
            filterAdapter.notifyItemChanged(filterAdapter.filters.indexOf(currentFilter), UPDATE_BORDER);
            currentFilter = filter;
            // Every newly applied filter starts at progress 100, and the seek bar and label are
            // synced to that value. If setProgress changes the value, the listener also re-renders
            // through the fragment.
            currentFilter.setIntensity(100);
            showSeekBarLayout(true);
            seekBarFilter.setProgress(currentFilter.getIntensity());
            tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
            // The new row is redrawn after currentFilter is assigned, so indexOf now matches its
            // position and it draws itself selected.
            filterAdapter.notifyItemChanged(getAdapterPosition(), UPDATE_BORDER);

            gpuFilterFragment.replaceSortFilter(currentFilter);
        }

        @Override
        public void onDownloadStart(String filePath) {
            // Events for any URL other than the one currently bound are ignored.
            if (downloadUrl == null || !downloadUrl.equals(filePath)) {
                return;
            }
            mProgressView.setState(2);
            mProgressView.setProgress(0F);
        }

        @Override
        public void onDownloadEnd(String filePath, int state) {
            if (downloadUrl == null || !downloadUrl.equals(filePath)) {
                return;
            }
            // An end state of 2 resets the view to 0 and shows the failure message. An end state
            // of 0 sets the view to 3, the value bind uses for non-downloadable filters. Any other
            // end state resets the view to 0.
            if (state == 2) {
                mProgressView.setState(0);
                DownloadManager.handleDownloadError(mActivity);
            } else if (state == 0) {
                mProgressView.setState(3);
            } else {
                mProgressView.setState(0);
            }
        }

        @Override
        public void onDownloadProgress(String filePath, long downLoadedBytes, long totalBytes) {
            if (downloadUrl == null || !downloadUrl.equals(filePath)) {
                return;
            }
            mProgressView.setState(2);
            // Shown as a fraction of bytes, so 512 of 2048 gives 0.25. This is float division, so
            // a totalBytes of 0 gives NaN or infinity instead of throwing.
            mProgressView.setProgress((float) downLoadedBytes / totalBytes);
        }
    }

    private class FilterSetAdapter extends RecyclerView.Adapter<FilterSetHolder> {

        private final List<FilterSet> filterSets;
        /**
         * A single Drawable instance is shared and set as the foreground of whichever set item is
         * selected.
         */
        private final Drawable selectedBorder;

        FilterSetAdapter() {
            filterSets = gpuFilterFactory.getAllPhotos();
            selectedBorder = ContextCompat.getDrawable(mActivity, DrawableRes.gpu_filter_selected_border);
        }

        @Override
        public FilterSetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterSetHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.gpu_filter_view_filter_set_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterSetHolder filterSetHolder, int position) {
            filterSetHolder.bind(position);
        }

        @Override
        public void onBindViewHolder(FilterSetHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind, which super routes to the two-argument
            // method. Any payload, here only UPDATE_BORDER, redraws just the border.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            holder.setUpBorder(position);
        }

        @Override
        public int getItemCount() {
            return filterSets.size();
        }
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {

        /**
         * Stays null until a set other than position 0 is opened; getItemCount returns 0 in that
         * case.
         */
        private List<ImageFilter> filters;

        public FilterAdapter() {
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.gpu_filter_view_filter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterHolder filterHolder, int position) {
            filterHolder.bind(position);
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            holder.setUpBorder(position);
        }

        @Override
        public int getItemCount() {
            return filters == null ? 0 : filters.size();
        }

        public void setFilters(List<ImageFilter> filters) {
            this.filters = filters;
            // A full refresh is used because the new set's list can differ from the previous one
            // in both size and content.
            notifyDataSetChanged();
        }
    }
}
