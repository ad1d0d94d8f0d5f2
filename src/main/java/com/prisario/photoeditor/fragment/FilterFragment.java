/*
 * Lets the user preview GPU filters on the activity's current bitmap and commit one back to the
 * activity. A horizontal list of filter sets is shown first. Tapping any set but the first swaps
 * that list for a second one holding the set's filters. Tapping a filter makes it current, sets
 * its intensity to 100 and renders it; a seek bar then adjusts the intensity. Downloadable filters
 * are fetched through DownloadHelper before they can be picked, and each filter row acts as its
 * own download listener. Both adapters read the shared fields filterSetPosition,
 * filterSetOpenedPosition and mCurrentFilter to decide which rows get highlighted.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import download.DownloadListener;
import com.prisario.photoeditor.model.download.DownloadManager;
import photo.hd.video.beauty.camera.R;
import app.filter.model.PhotoListProvider;
import filter.DownloadableFilter;
import filter.ImageFilter;
import app.filter.group.FilterSet;
import com.lb.library.thread.ThreadPool;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.ViewAnimations;
import com.prisario.photoeditor.view.GPUImageView;
import com.prisario.camerapro.views.NumberSeekBar;
import app.decoration.FirstItemSpacingDecoration;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.ToastUtil;

import java.util.List;

/**
 * Handles clicks on the toolbar buttons and touches on the root view, the preview and the
 * show-original button.
 */
public class FilterFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener{
    private PhotoEditorActivity mActivity;
    private RecyclerView mFilterRecyclerView;
    private FilterAdapter filterAdapter;
    private NumberSeekBar mFilterSeekBar;
    private TextView tvProgress;
    private LinearLayout seekBarLayout;
    private RecyclerView mFilterSetRecyclerView;
    private FrameLayout filterLayout;
    private FilterSetAdapter mFilterSetAdapter;
    /**
     * Index of the set that owns the applied filter. Row 0 is the set that selects the unfiltered
     * image.
     */
    private int filterSetPosition;
    /**
     * Index of the set whose filters are listed right now. It differs from filterSetPosition while
     * the user browses another set without picking from it, which is why the highlight checks
     * compare the two.
     */
    private int filterSetOpenedPosition;
    private GPUImageView mGpuImage;
    /**
     * Kept so that the first set row and press-to-compare can return to the unfiltered image, and
     * so that crop can tell that nothing was chosen.
     */
    private ImageFilter originalFilter;

    private PhotoListProvider gpuFilterFactory;
    /**
     * Payload for notifyItemChanged, so that the adapters only redraw the highlight instead of
     * rebinding the whole row, which in FilterHolder would also reset the download state view.
     */
    private static final int UPDATE_BORDER = 1;
    private ImageFilter  mCurrentFilter;
    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_filter;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {

        // The root view is routed to onTouch, which returns true for any view other than the
        // preview and compare button, so touches stop at this fragment.
        view.setOnTouchListener(this);

        // The factory must exist before FilterSetAdapter is built, because its constructor reads
        // the sets from it.
        gpuFilterFactory = EditorLauncher.getConfig().getListProvider();

        mGpuImage = view.findViewById(R.id.filter_image);
        int backgroundColor = mActivity.getResources().getColor(R.color.surface_end);
        // The preview takes float channels from 0 to 1, so each 0–255 channel is divided by 255f;
        // for example, a red value of 51 becomes 0.2.
        mGpuImage.setBackgroundColor(
                Color.red(backgroundColor) / 255f, Color.green(backgroundColor) / 255f, Color.blue(backgroundColor) / 255f);

        mFilterSetRecyclerView = view.findViewById(R.id.filter_set_recyclerview);

        // 2dp converted to pixels, used as both the item gap and the edge gap for both lists.
        int spacing = DensityUtils.dpToPx(mActivity, 2);
        mFilterSetRecyclerView.addItemDecoration(new SpacingDecoration(spacing, true, false, spacing, spacing));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        filterSetPosition = 0;
        // Both fields start as the same instance, so onTouch's identity check keeps comparing off
        // until a real filter is chosen.
        originalFilter = mCurrentFilter = gpuFilterFactory.getHelper();
        mGpuImage.setImage(mActivity.getCurrentBitmap());
        mFilterSetAdapter = new FilterSetAdapter();
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        filterLayout = view.findViewById(R.id.filter_layout);
        mFilterRecyclerView = view.findViewById(R.id.filter_recyclerview);
        FirstItemSpacingDecoration edgeSpacingItemDecoration = new FirstItemSpacingDecoration(spacing, true, false, spacing,
                spacing, DensityUtils.dpToPx(mActivity, 56));
        mFilterRecyclerView.addItemDecoration(edgeSpacingItemDecoration);
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));


        // Starts empty, with a null list and a count of 0, until a set is opened and setFilters
        // fills it.
        filterAdapter = new FilterAdapter();
        mFilterRecyclerView.setAdapter(filterAdapter);

        seekBarLayout = view.findViewById(R.id.seek_layout);
        tvProgress = view.findViewById(R.id.tv_progress);
        mFilterSeekBar = view.findViewById(R.id.filter_seekbar);
        mFilterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // This also fires for the programmatic setProgress in FilterHolder.onClick. The
                // filter object is changed in place rather than replaced, so requestRender is
                // needed to redraw the preview.
                mCurrentFilter.setIntensity(progress);
                mGpuImage.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mFilterSeekBar.animStart(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mFilterSeekBar.animStart(false);
            }
        });
        // The show-original button and the preview share the same press-and-hold compare handling
        // in onTouch.
        view.findViewById(R.id.show_original).setOnTouchListener(this);
        mGpuImage.setOnTouchListener(this);

        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.apply).setOnClickListener(this);

        // The crop button is the one that renders the filter into a new bitmap; apply only leaves.
        view.findViewById(R.id.crop).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not a PhotoEditorActivity throws ClassCastException here, and bindView
        // reads mActivity throughout.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        // The preview is GONE only while crop is rendering, so back is left to the activity during
        // that time.
        if (mGpuImage.getVisibility() == View.GONE) {
            return false;
        }
        // With a set's filter list open, back returns to the set list and hides the seek bar,
        // consuming the event.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewAnimations.animateSwitch(mFilterSetRecyclerView, filterLayout);
            seekBarLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Runs the same step-back logic as the system back key; the returned value is not used
        // here.
        if (id == R.id.back) {
            onBack();
        } else if (id == R.id.crop) {
            // With no filter chosen, the fragment leaves without rendering anything.
            if (mCurrentFilter.equals(originalFilter)) {
                mActivity.onBackPressed();
                return;
            }
            // Hiding the preview marks rendering as in progress for onBackPressed. The filtered
            // bitmap is built on a background thread, then handed to the activity on the UI
            // thread, which clears the processing state before closing.
            mActivity.processing(true);
            mGpuImage.setVisibility(View.GONE);
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = mGpuImage.getGPUImage().getBitmapWithFilterApplied();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(bitmap);
                            mActivity.onBackPressed();
                        }
                    });
                }
            });
        } else if (id == R.id.apply) {
            // Leaves without passing a filtered bitmap to the activity.
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DownloadManager.release();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.show_original || view.getId() == R.id.filter_image) {
            // Identity check: while the original filter is current, the event is not consumed and
            // there is nothing to compare.
            if (mCurrentFilter == originalFilter)
                return false;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Holding down shows the unfiltered image; up, cancel or outside restores
                    // mCurrentFilter, and pressed state mirrors this for the button's look.
                    mGpuImage.setFilter(originalFilter);
                    view.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    mGpuImage.setFilter(mCurrentFilter);
                    view.setPressed(false);
                    break;
            }
            return true;
        }
        // All other views, the root included, swallow their touches.
        return true;
    }

    private class FilterSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mFilterSetThumb;
        private TextView  mFilterSetName;

        public FilterSetHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            mFilterSetThumb = itemView.findViewById(R.id.shape_thumb);
            mFilterSetName = itemView.findViewById(R.id.shape_name);
        }

        public void bind(int position) {
            FilterSet filterSet = mFilterSetAdapter.filterSets.get(position);
            mFilterSetThumb.setImageResource(filterSet.getThumbRes());
            mFilterSetName.setText(filterSet.getName());
            mFilterSetName.setBackgroundColor(filterSet.getColor());

            setUpBorder(position);
        }

        @Override
        public void onClick(View view) {
            // Row 0 selects the unfiltered image directly rather than opening a filter list. The
            // border is moved by refreshing the old row, then the new one, with the payload.
            if (getAdapterPosition() == 0) {
                if (filterSetPosition == 0) {
                    return;
                }

                mFilterSetAdapter.notifyItemChanged(filterSetPosition, UPDATE_BORDER);
                filterSetPosition = 0;
                mFilterSetAdapter.notifyItemChanged(filterSetPosition, UPDATE_BORDER);

                mCurrentFilter = originalFilter;
                mGpuImage.setFilter(mCurrentFilter);
            } else {
                // Opening a set loads its filters, scrolls to the start and records the opened
                // index. filterSetPosition is left alone, so the applied filter's set keeps its
                // border until a filter is picked.
                filterAdapter.setFilters(gpuFilterFactory.getPhotosByBucket(getAdapterPosition()));
                mFilterRecyclerView.scrollToPosition(0);
                filterSetOpenedPosition = getAdapterPosition();
                ViewAnimations.animateSwitch(mFilterSetRecyclerView, filterLayout);
            }
        }

        /**
         * The border is drawn as a foreground, which needs the item root to be a FrameLayout; only
         * the row at filterSetPosition gets it.
         */
        public void setUpBorder(int position) {
            ((FrameLayout) itemView).setForeground(filterSetPosition == position ? mFilterSetAdapter.highlightDrawable : null);
        }
    }

    private class FilterSetAdapter extends RecyclerView.Adapter<FilterSetHolder> {
        private final List<FilterSet> filterSets;
        private final Drawable highlightDrawable;

        FilterSetAdapter() {
            filterSets = gpuFilterFactory.getAllPhotos();
            // Loaded once and reused for every highlighted row.
            highlightDrawable = ContextCompat.getDrawable(mActivity, R.drawable.shape_item_border);
        }

        @Override
        public int getItemCount() {
            return filterSets.size();
        }

        @Override
        public void onBindViewHolder(@NonNull FilterSetHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterSetHolder holder, int position, @NonNull List<Object> payloads) {
            // Empty payloads mean a full bind, since super forwards to the two-argument version.
            // Any payload only refreshes the border.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.setUpBorder(position);
            }
        }

        @NonNull
        @Override
        public FilterSetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FilterSetHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_filter_set, parent, false));
        }
    }

    private class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView mFilterThumb;
        private ImageView       frame;
        private TextView        mFilterName;
        private DownloadProgressView mProgressView;
        private String               downloadUrl;


        FilterHolder(View itemView) {
            super(itemView);
            mFilterThumb = itemView.findViewById(R.id.filter_thumb);
            frame = itemView.findViewById(R.id.frame);
            mFilterName = itemView.findViewById(R.id.filter_name);
            mProgressView = itemView.findViewById(R.id.filter_download);
            itemView.setOnClickListener(this);
        }

        /**
         * Both checks are needed: the current filter must sit at this row, and the listed set must
         * be the one it was applied from. Otherwise a row in a merely browsed set could be lit.
         */
        private void setUpBorder(int position) {
            if (filterAdapter.filters.indexOf(mCurrentFilter) == position &&
                    filterSetPosition == filterSetOpenedPosition) {
                frame.setVisibility(View.VISIBLE);
                mFilterName.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color));
            } else {
                frame.setVisibility(View.GONE);
                mFilterName.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_color));
            }
        }

        public void bind(int position) {
            // The selection frame takes the opened set's background color.
            frame.setBackgroundColor(mFilterSetAdapter.filterSets.get(filterSetOpenedPosition).getColor());
            setUpBorder(position);

            ImageFilter filter = filterAdapter.filters.get(position);
            // Non-downloadable filters keep this fixed state; downloadable ones take whatever
            // state DownloadHelper reports for their URL.
            int state = 3;
            if (filter instanceof DownloadableFilter) {
                // The URL is stored so that download callbacks, which carry a URL, can be matched
                // to this row. A recycled holder bound to a plain filter gets null, so it ignores
                // later callbacks.
                downloadUrl = ((DownloadableFilter) filter).getDownloadUrl();
                state = DownloadHelper.getDownloadState(downloadUrl);
                if (downloadUrl != null) {
                    DownloadManager.addListener(downloadUrl, this);
                }
            } else {
                downloadUrl = null;
            }
            mProgressView.setState(state);

            int thumbResId = filter.getThumbRes();
            mFilterThumb.setImageResource(thumbResId);
            mFilterName.setText(gpuFilterFactory.getBucketCount(thumbResId));
        }

        @Override
        public void onClick(View view) {
            ImageFilter filter = filterAdapter.filters.get(getAdapterPosition());

            // Tapping the filter that is already applied toggles the seek bar instead of
            // reapplying the filter.
            if (mCurrentFilter.equals(filter) && filterSetPosition == filterSetOpenedPosition) {
                if (seekBarLayout.isShown())
                    seekBarLayout.setVisibility(View.GONE);
                else
                    seekBarLayout.setVisibility(View.VISIBLE);
                return;
            }

            if (filter instanceof DownloadableFilter) {
                DownloadableFilter downloadableFilter = (DownloadableFilter) filter;
                int state = DownloadHelper.getDownloadState(downloadableFilter.getDownloadUrl());
                // States 1 and 2 ignore the tap. State 0 starts a download when the network is up
                // and shows a toast otherwise. Any other state falls through to selection.
                if (state == 2 || state == 1) {
                    return;
                }
                if (state == 0 && NetworkUtil.isNetworkAvailable(mActivity)) {
                    mProgressView.setState(1);
                    DownloadHelper.downloadFile(downloadableFilter.getDownloadUrl(), this);
                    return;
                } else if (state == 0) {
                    ToastUtil.show(mActivity, R.string.network_error, 500);
                    return;
                }
            }

            // Picking a filter from a set other than the applied one moves the set border to the
            // opened set.
            if (filterSetPosition != filterSetOpenedPosition) {
                int position = filterSetPosition;
                filterSetPosition = filterSetOpenedPosition;
                mFilterSetAdapter.notifyItemChanged(position, UPDATE_BORDER);
                mFilterSetAdapter.notifyItemChanged(filterSetPosition, UPDATE_BORDER);
            }
            // The old filter's row is refreshed before mCurrentFilter changes, so its border
            // clears. The new row is refreshed last, after the change.
            filterAdapter.notifyItemChanged(filterAdapter.filters.indexOf(mCurrentFilter), UPDATE_BORDER);
            mCurrentFilter = filter;
            // Each selection starts at intensity 100. setProgress then fires the seek bar
            // listener, which applies that value again and updates the label.
            mCurrentFilter.setIntensity(100);
            seekBarLayout.setVisibility(View.GONE);
            mFilterSeekBar.setProgress(mCurrentFilter.getIntensity());
            tvProgress.setText(String.valueOf(mCurrentFilter.getIntensity()));
            mGpuImage.setFilter(mCurrentFilter);
            mGpuImage.requestRender();
            filterAdapter.notifyItemChanged(getAdapterPosition(), UPDATE_BORDER);
        }

        @Override
        public void onDownloadStart(String downloadUrl) {
            // Callbacks may be for another URL, because holders are recycled; only a matching URL
            // updates this row.
            if (this.downloadUrl != null && this.downloadUrl.equals(downloadUrl)) {
                mProgressView.setState(2);
                mProgressView.setProgress(0f);
            }
        }

        @Override
        public void onDownloadProgress(String downloadUrl, long progress, long total) {
            if (this.downloadUrl != null && this.downloadUrl.equals(downloadUrl)) {
                mProgressView.setState(2);
                // Progress becomes a fraction: 512 of 2048 gives 0.25. The float cast avoids
                // integer division, which would give 0 until the download completes.
                mProgressView.setProgress((float) progress / total);
            }
        }

        @Override
        public void onDownloadEnd(String downloadUrl, int state) {
            if (this.downloadUrl != null && this.downloadUrl.equals(downloadUrl)) {
                // End state 2 resets the view and shows the update dialog, state 0 moves the view
                // to state 3, and any other state resets it.
                if (state == 2) {
                    mProgressView.setState(0);
                    DownloadHelper.showUpdateDialog(mActivity);

                } else if (state == 0) {
                    mProgressView.setState(3);
                } else {
                    mProgressView.setState(0);
                }
            }
        }

    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {

        private List<ImageFilter> filters;

        public FilterAdapter() {
        }

        @Override
        public int getItemCount() {
            // The list stays null until the first setFilters call and is reported as empty until
            // then.
            return filters == null ? 0 : filters.size();
        }

        @Override
        public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.setUpBorder(position);
            }
        }

        @NonNull
        @Override
        public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FilterHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_filter, parent, false));
        }

        void setFilters(List<ImageFilter> filters) {
            this.filters = filters;
            // The whole list is replaced, so every row is rebound.
            notifyDataSetChanged();
        }
    }
}
