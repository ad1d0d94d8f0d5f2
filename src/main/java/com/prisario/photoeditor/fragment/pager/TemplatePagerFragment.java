/*
 * Shows the templates passed in through the arguments as a two-column staggered grid, where each
 * cell tracks its template's download. A click starts the download when none exists and is ignored
 * while one is under way. Once the files are unpacked, a click posts an event carrying the
 * template through the main-thread dispatcher. Each bind and each refresh registers the holder as
 * the listener for its template's download path. The callbacks check that path, so a recycled
 * holder ignores events for a template it no longer shows. onResume re-reads every state through a
 * "check" payload that skips reloading the previews.
 */
package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogTemplateDownload;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;

import app.decoration.UniformSpacingDecoration;
import app.dispatch.MainThreadDispatcher;
import download.DownloadListener;
import download.Downloader;
import app.animation.FileUtils;
import app.animation.FontFileUtils;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;
import com.prisario.photoeditor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TemplatePagerFragment extends BaseFragment {

    private static final String KEY_TEMPLATE = "key_template";

    private TemplateAdapter templateAdapter;
    private List<TemplateBean.Template> templates;
    private RecyclerView recyclerView;
    private DialogTemplateDownload dialogDownload;

    /**
     * The list is stored in the arguments, which outlive fragment recreation, and onBindView reads
     * it back under KEY_TEMPLATE.
     */
    public static TemplatePagerFragment create(ArrayList<TemplateBean.Template> templates) {
        TemplatePagerFragment fragment = new TemplatePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TEMPLATE, templates);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentTemplatePager;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Only fragments built through create carry this argument; the cast is unchecked.
        templates = (List<TemplateBean.Template>) getArguments().getSerializable(KEY_TEMPLATE);
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        int spacing = DensityUtil.dpToPx(mActivity, 8.0F);
        recyclerView.addItemDecoration(new UniformSpacingDecoration(spacing));
        // Staggered columns let each cell take its own height, which bind derives from the
        // template's aspect ratio.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
                // Skips the default detach handling.
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        templateAdapter = new TemplateAdapter(mActivity);
        recyclerView.setAdapter(templateAdapter);
        templateAdapter.setTemplates(templates);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the download states on resume updates cells whose state changed while the
        // fragment was not resumed.
        templateAdapter.refreshCheckStates();
    }

    private class TemplateAdapter extends RecyclerView.Adapter<TemplateHolder> {

        private LayoutInflater inflater;
        /**
         * A raw list of TemplateBean.Template items, which bindTemplate casts one by one.
         */
        private List templates;

        public TemplateAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
            bindTemplate(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateHolder holder, int position, @NonNull List payloads) {
            bindTemplatePayload(holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            // Before setTemplates runs, the list is null and the grid is empty instead of failing.
            return templates == null ? 0 : templates.size();
        }

        @NonNull
        @Override
        public TemplateHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new TemplateHolder(inflater.inflate(ResourceIdsPrimary.itemTemplate, viewGroup, false));
        }

        public void setTemplates(List templates) {
            this.templates = templates;
            // The list reference is replaced, so every cell is redrawn.
            notifyDataSetChanged();
        }

        public void bindTemplate(TemplateHolder holder, int position) {
            holder.bind((TemplateBean.Template) templates.get(position));
        }

        private void refreshCheckStates() {
            // The "check" payload makes bindTemplatePayload refresh only the download state, so no
            // preview image is reloaded.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        public void bindTemplatePayload(TemplateHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                // With no payload, the base adapter's three-argument onBindViewHolder calls the
                // two-argument one, which does a full bind.
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }
    }

    private class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        /**
         * The template last bound to this holder; every download callback compares its download
         * path with the event's URL.
         */
        private TemplateBean.Template mTemplate;
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;

        public TemplateHolder(View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(ResourceIds.ivPreview);
            downloadProgressView = itemView.findViewById(ResourceIds.downloadProgressView);
            itemView.setOnClickListener(this);
        }

        public void bind(TemplateBean.Template item) {
            mTemplate = item;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPreview.getLayoutParams();
            // The cell width lets two columns plus 32 dp of spacing fill the screen, and the
            // height follows the aspect ratio. Example: a 1080 px screen with 32 dp = 96 px at
            // density 3 gives width (1080 − 96) / 2 = 492; a 600 × 900 template has ratio 0.667,
            // so the height is 492 / 0.667 ≈ 738.
            float radio = (float) mTemplate.getWidth() / (float) mTemplate.getHeight();
            layoutParams.width = (ScreenUtils.getScreenWidth(mActivity) - DensityUtil.dpToPx(mActivity, 32.0F)) / 2;
            layoutParams.height = (int) (layoutParams.width / radio);
            ivPreview.setLayoutParams(layoutParams);
            ImageLoader.loadImage(mActivity, DownloadConfig.baseUrl + mTemplate.getPreview(), ivPreview, 8);
            // Downloaded but not yet unpacked
            if (DownloadManager.getDownloadState(mTemplate.getDownloadPath(), mTemplate.getSavePath()) == 3
                    && !FileUtils.pathExists(mTemplate.getUnzipPath())) {
                // Unpacking here lets a later click pass the isUnzipped check and open the
                // template.
                FontFileUtils.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
            }
            // Ends every full bind by syncing the progress view and re-registering this holder as
            // listener.
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // The state is read fresh at click time, not taken from the progress view.
            int status = DownloadManager.getDownloadState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            // Ignore clicks while the download is queued or running
            if (status == 2 || status == 1) {
                return;
            } else if (status == 0) {
                // Without a network connection, a toast is shown for 500 and no download starts.
                if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                    ToastUtils.showToast(mActivity, ResourceIds2.networkUnavailable, 500);
                } else {
                    // The dialog appears only when EditorLauncher.enabled is set, but the download
                    // starts either way.
                    if (EditorLauncher.enabled) {
                        dialogDownload = DialogTemplateDownload.create(mTemplate);
                        dialogDownload.show(((BaseActivity) mActivity).getSupportFragmentManager(), dialogDownload.getTag());
                    }
                    // The cell moves to state 1 at once, before any start callback arrives.
                    downloadProgressView.setState(1);
                    // This holder is the listener, so the start, progress and end callbacks below
                    // update this cell.
                    DownloadManager.download(mTemplate.getDownloadPath(), mTemplate.getSavePath(), true, this);
                }
            } else {
                // For any other state, the template opens only if its archive is already unpacked;
                // otherwise the click does nothing.
                boolean unzipped = FontFileUtils.isUnzipped(mTemplate.getSavePath(), mTemplate.getUnzipPath());
                if (unzipped) {
                    MainThreadDispatcher.getInstance().dispatch(new app.model2.TemplateHolder(mTemplate));
                }
            }
        }

        @Override
        public void onDownloadEnd(String url, int status) {
            // The URL check drops events for a template that this recycled holder no longer shows.
            if (mTemplate != null && mTemplate.getDownloadPath().equals(url)) {
                // Here status 2 is a failure and 0 a success; these codes differ from the
                // getDownloadState codes used elsewhere in this class.
                if (status == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.handleDownloadError(mActivity);
                } else if (status == 0) {
                    downloadProgressView.setState(3);
                    // On success the archive is unpacked at once, so the next click can open the
                    // template.
                    FontFileUtils.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
                } else {
                    // Any other end status resets the cell to state 0 without the error handling.
                    downloadProgressView.setState(0);
                }
            }
        }

        @Override
        public void onDownloadProgress(String url, long totalReceivedBytes, long totalExpectedBytes) {
            if (mTemplate != null && mTemplate.getDownloadPath().equals(url)) {
                downloadProgressView.setState(2);
                // Progress is shown only when the expected size is known.
                if (totalExpectedBytes > 0) {
                    // The float cast avoids long division, which would give 0 until the last byte.
                    // Example: 250 000 of 1 000 000 bytes gives 0.25.
                    downloadProgressView.setProgress((float) totalReceivedBytes / totalExpectedBytes);
                }
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (mTemplate != null && mTemplate.getDownloadPath().equals(url)) {
                downloadProgressView.setState(2);
                // Start resets the bar to zero, so progress from a template this holder showed
                // before is not left on screen.
                downloadProgressView.setProgress(0);
            }
        }

        public void refreshCheckState() {
            // The progress view takes the download state code directly, and registering again
            // reattaches a rebound or resumed holder to a download already running for its path.
            int status = DownloadManager.getDownloadState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            downloadProgressView.setState(status);
            Downloader.enqueueWithListener(mTemplate.getDownloadPath(), this);
            // State 3 hides the progress view, and every other state shows it.
            if (status == 3) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                downloadProgressView.setVisibility(View.VISIBLE);
            }
        }
    }
}
