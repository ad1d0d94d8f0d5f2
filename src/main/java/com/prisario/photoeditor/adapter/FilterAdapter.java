/*
 * Shows one category's filters as thumbnails with names. The list is supplied through setFilters,
 * and category colors and name text come from PhotoListProvider. Selection lives in the listener
 * as a pair, a selected category index and a selected filter, and a row is highlighted only when
 * its filter is the selected one and this adapter's getCategoryIndex() equals the selected
 * category. DownloadableFilter rows read their state from DownloadHelper, register with
 * DownloadManager and get callbacks as a DownloadListener. After a successful download, a task
 * posted through TaskDispatcher selects the filter if the holder still shows that URL.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.model.PhotoListProvider;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.StringRes;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.TaskDispatcher;
import com.mirezo.library.ToastUtils;
import download.DownloadListener;
import filter.DownloadableFilter;
import filter.ImageFilter;
import app.filter.group.FilterSet;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    private AppCompatActivity activity;
    /**
     * Supplies the FilterSet list indexed by category for the frame color, and the name text
     * through getBucketCount keyed by a thumbnail resource.
     */
    private PhotoListProvider filterManager;
    private OnFilterSelectListener listener;
    /**
     * Null until setFilters runs; getItemCount then returns 0, so no row binds before a list
     * arrives.
     */
    private List filters;

    public FilterAdapter(AppCompatActivity activity, PhotoListProvider filterManager, OnFilterSelectListener listener) {
        this.activity = activity;
        this.filterManager = filterManager;
        this.listener = listener;
    }

    /**
     * Calls notifyDataSetChanged, which rebinds every row fully, including thumbnails and download
     * state.
     */
    public void setFilters(List filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    /**
     * The "check" payload routes every row to setUpBorder only.
     */
    public void notifyCheckStateChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        return filters == null ? 0 : filters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.itemFilter, parent, false));
    }

    /**
     * Empty payloads mean a full bind through super; any payload only redraws the border and name
     * color.
     */
    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.setUpBorder(position);
        }
    }

    public interface OnFilterSelectListener {

        int getSelectedCategoryIndex();

        ImageFilter getSelectedFilter();

        int getCategoryIndex();

        void setSelectedCategoryIndex(int categoryIndex);

        void onFilterReselected();

        void setSelectedFilter(ImageFilter filter);

    }

    class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView mFilterThumb;
        private ImageView frame;
        private TextView mFilterName;
        /**
         * Null for filters that are not downloadable, so download callbacks for any URL are
         * ignored.
         */
        private String downloadUrl;
        private DownloadProgressView mProgressView;

        FilterHolder(View itemView) {
            super(itemView);
            mFilterThumb = itemView.findViewById(ResourceIds.filterThumb);
            frame = itemView.findViewById(ResourceIds.frame);
            mFilterName = itemView.findViewById(ResourceIds.filterName);
            mProgressView = itemView.findViewById(ResourceIds.progressView);
            itemView.setOnClickListener(this);
        }

        /**
         * indexOf uses equals and returns the first match, so with duplicate entries only the
         * first is highlighted. A selected filter missing from the list gives -1, which matches no
         * position.
         */
        private void setUpBorder(int position) {
            if (filters.indexOf(listener.getSelectedFilter()) == position &&
                    listener.getSelectedCategoryIndex() == listener.getCategoryIndex()) {
                frame.setVisibility(View.VISIBLE);
                mFilterName.setTextColor(ContextCompat.getColor(activity, ColorRes.border));
            } else {
                frame.setVisibility(View.GONE);
                mFilterName.setTextColor(ContextCompat.getColor(activity, ColorRes.textSecondary));
            }
        }

        public void bind(int position) {
            // The frame behind the thumbnail takes the color of this adapter's category, looked up
            // by getCategoryIndex in getAllPhotos.
            frame.setBackgroundColor(((FilterSet) filterManager.getAllPhotos().get(listener.getCategoryIndex())).getColor());
            setUpBorder(position);
            ImageFilter filter = (ImageFilter) filters.get(position);
            int state;
            if (filter instanceof DownloadableFilter) {
                downloadUrl = ((DownloadableFilter) filter).getDownloadUrl();
                // The state is read before the null check; a null URL still sets the progress view
                // but registers no listener.
                state = DownloadHelper.getDownloadState(downloadUrl);
                if (downloadUrl != null) {
                    DownloadManager.addListener(downloadUrl, this);
                }
            } else {
                downloadUrl = null;
                // Filters that are not downloadable show state 3, the same state a finished
                // download gets.
                state = 3;
            }
            mProgressView.setState(state);

            int thumbId = filter.getThumbRes();
            mFilterThumb.setImageResource(thumbId);
            mFilterName.setText(filterManager.getBucketCount(thumbId));
        }

        @Override
        public void onClick(View v) {
            ImageFilter filter = (ImageFilter) filters.get(getAdapterPosition());
            boolean isCurrentFilter = listener.getSelectedFilter().equals(filter);
            boolean isCurrentCategory = listener.getSelectedCategoryIndex() == listener.getCategoryIndex();
            // Tapping the filter that is already selected in the selected category calls
            // onFilterReselected instead of selecting it again.
            if (!isCurrentFilter || !isCurrentCategory) {
                if (filter instanceof DownloadableFilter) {
                    DownloadableFilter downloadableFilter = (DownloadableFilter) filter;
                    int state = DownloadHelper.getDownloadState(downloadableFilter.getDownloadUrl());
                    // States 1 and 2 ignore the tap; state 0 starts a download without selecting,
                    // or shows the no-network toast when offline.
                    if (state == 2 || state == 1) {
                        return;
                    }
                    if (state == 0) {
                        if (!NetworkUtil.isNetworkConnected(activity)) {
                            ToastUtils.showToast(activity, StringRes.noNetwork, 500);
                            return;
                        }
                        mProgressView.setState(1);
                        DownloadHelper.downloadFile(downloadableFilter.getDownloadUrl(), this);
                        return;
                    }
                }
                // The category is switched before the filter, so both halves of the selection
                // point at this adapter when the refresh redraws the borders.
                if (listener.getSelectedCategoryIndex() != listener.getCategoryIndex()) {
                    listener.setSelectedCategoryIndex(listener.getCategoryIndex());
                }
                listener.setSelectedFilter(filter);
                notifyCheckStateChanged();
            } else {
                listener.onFilterReselected();
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                mProgressView.setState(2);
                mProgressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadEnd(String url, int statusCode) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                // Status 2 resets the view and reports the error. Status 0 shows state 3 and
                // selects only if DownloadHelper now reports state 3. Any other status resets the
                // view to state 0.
                if (statusCode == 2) {
                    mProgressView.setState(0);
                    DownloadManager.handleDownloadError(activity);
                } else if (statusCode == 0) {
                    mProgressView.setState(3);
                    if (DownloadHelper.getDownloadState(url) == 3) {
                        final String doneUrl = url;
                        // Select the freshly downloaded filter on the main thread
                        TaskDispatcher.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // If the holder was recycled or removed before this runs, the
                                // position may be -1 or point to a different filter; then nothing
                                // is selected.
                                int position = getAdapterPosition();
                                Object item = position == RecyclerView.NO_POSITION || position >= getItemCount()
                                        ? null : filters.get(position);
                                // Stops when the row no longer holds a DownloadableFilter with the
                                // finished URL, for example when the holder has been rebound to
                                // another filter.
                                if (!(item instanceof DownloadableFilter)
                                        || !doneUrl.equals(((DownloadableFilter) item).getDownloadUrl())) {
                                    return;
                                }
                                if (listener.getSelectedCategoryIndex() != listener.getCategoryIndex()) {
                                    listener.setSelectedCategoryIndex(listener.getCategoryIndex());
                                }
                                listener.setSelectedFilter((ImageFilter) item);
                                notifyCheckStateChanged();
                            }
                        });
                    }
                } else {
                    mProgressView.setState(0);
                }
            }
        }

        @Override
        public void onDownloadProgress(String url, long currentLength, long length) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                mProgressView.setState(2);
                // The progress is the downloaded fraction: 300 of 1200 bytes gives 0.25. A length
                // of 0 gives NaN or Infinity under float division.
                mProgressView.setProgress((float) currentLength / (float) length);
            }
        }
    }
}
