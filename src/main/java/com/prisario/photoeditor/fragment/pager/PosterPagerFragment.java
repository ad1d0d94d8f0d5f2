/*
 * Shows one page of poster templates as a grid and lets the user download and apply a template.
 * The fragment reads its templates from serializable arguments and, on attach, takes the
 * PosterFragment in the activity's fragment_container, which supplies the current template and
 * applies a chosen one. TemplateAdapter binds one TemplateHolder per template, with no empty cell.
 * Each holder loads a preview, starts a download on click and follows its progress as a
 * DownloadListener. Highlighting is redrawn by a payload-only rebind on resume, on each
 * PosterChangedEvent from the app bus and right after a template is applied here.
 */
package com.prisario.photoeditor.fragment.pager;

import app.animation.FileUtils;
import app.animation.FontFileUtils;
import org.greenrobot.eventbus.Subscribe;
import app.decoration.UniformSpacingDecoration;
import com.prisario.photoeditor.utils.ImageLoader;
import app.model2.PosterChangedEvent;
import photo.hd.video.beauty.camera.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogTemplateDownload;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.fragment.PosterFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadTaskManager;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;
import com.mirezo.library.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;

import download.DownloadListener;
import download.Downloader;

public class PosterPagerFragment extends BaseFragment {
    private List<TemplateBean.Template> templates;
    private static final String KEY_TEMPLATE = "key_template";
    private TemplateAdapter templateAdapter;
    private RecyclerView recyclerView;
    /**
     * Found in onAttach and cast to PosterFragment, so the container must hold one; holders read
     * and set the template through it.
     */
    private PosterFragment posterFragment;
    private DialogTemplateDownload dialogDownload;

    /**
     * Stores the list as a Serializable, so onBindView reads it back with an unchecked cast to a
     * list of templates.
     */
    public static PosterPagerFragment create(ArrayList<TemplateBean.Template> templates) {
        PosterPagerFragment imageFragment = new PosterPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TEMPLATE, templates);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.frame_pager;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Requires the host to be a PhotoEditorActivity; the PosterFragment is looked up here so
        // holders can query it on their first bind.
        mActivity = (PhotoEditorActivity) context;
        posterFragment = (PosterFragment) ((BaseActivity) mActivity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        this.templates = (List<TemplateBean.Template>) getArguments().getSerializable(KEY_TEMPLATE);
        recyclerView = view.findViewById(R.id.frame_recycler_view);
        // Six columns on tablets and four otherwise, with 4dp spacing converted to pixels for the
        // device density.
        int spanCount = ScreenUtils.isTablet(mActivity) ? 6 : 4;
        recyclerView.addItemDecoration(new UniformSpacingDecoration(DensityUtil.dp2px(mActivity, 4)));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(templateAdapter = new TemplateAdapter(mActivity));
        this.templateAdapter.setTemplates(templates);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks highlight and download state on return, since the applied template or a
        // download may have changed while the page was paused.
        templateAdapter.refreshChecks();
    }

    @Subscribe
    public void onSetPoster(PosterChangedEvent event) {
        templateAdapter.refreshChecks();
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Opts this fragment into the app event bus, so onSetPoster receives PosterChangedEvent.
        return true;
    }

    /**
     * Holds one grid cell; it is recycled across positions, so mTemplate always tells which
     * template the cell currently shows.
     */
    private class TemplateHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, DownloadListener {
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        private TemplateBean.Template mTemplate;
        private FrameLayout rootView;

        public TemplateHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.ve_root_view);
            ivPreview = itemView.findViewById(R.id.ve_frame_preview);
            downloadProgressView = itemView.findViewById(R.id.download_progress_view);
            itemView.setOnClickListener(this);
        }

        public void bind(TemplateBean.Template template) {
            this.mTemplate = template;
            // The preview is loaded from DownloadConfig.baseUrl plus the template's preview path;
            // the extra 8 is passed through to ImageLoader.
            ImageLoader.loadImage(mActivity, DownloadConfig.baseUrl + mTemplate.getPreview(), ivPreview, 8);
            // Download status: 0 not downloaded, 1 waiting, 2 downloading, 3 downloaded
            if (DownloadManager.getDownloadState(mTemplate.getDownloadPath(), mTemplate.getSavePath()) == 3 && !FileUtils.pathExists(mTemplate.getUnzipPath())) {
                // A template already in state 3 whose unzip folder is missing is unzipped here,
                // synchronously, during bind, before the check state is refreshed.
                FontFileUtils.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // States 1 and 2 mean the download is already queued or running, so taps are ignored.
            // State 0 starts a download. Any other state applies the template only once its
            // archive is unzipped.
            int status = DownloadManager.getDownloadState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            if (status == 2 || status == 1) {
                return;
            }
            if (status == 0) {
                if (!NetworkUtil.isNetworkConnected(mActivity)) {
                    ToastUtils.showToast(mActivity, R.string.network_error, 500);
                    return;
                }
                // The download dialog is shown only when EditorLauncher.enabled is set; the
                // download starts either way.
                if (EditorLauncher.enabled) {
                    dialogDownload = DialogTemplateDownload.create(mTemplate);
                    dialogDownload.show(((BaseActivity) mActivity).getSupportFragmentManager(), dialogDownload.getTag());
                }
                // Marks the cell as waiting before the first callback; this holder is the
                // download's listener.
                downloadProgressView.setState(1);
                DownloadManager.download(mTemplate.getDownloadPath(), mTemplate.getSavePath(), true, this);
            } else if (FontFileUtils.isUnzipped(mTemplate.getSavePath(), mTemplate.getUnzipPath())) {
                posterFragment.setTemplate(mTemplate);
                // Refreshes the highlights right away rather than waiting for a bus event.
                templateAdapter.refreshChecks();
            }
        }

        @Override
        public void onDownloadStart(String downloadPath) {
            // Because holders are recycled, each callback compares the download path with this
            // holder's current template and ignores events for any other template.
            if (mTemplate != null && mTemplate.getDownloadPath().equals(downloadPath)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadProgress(String downloadPath, long bytesRead, long contentLength) {
            if (mTemplate != null && mTemplate.getDownloadPath().equals(downloadPath)) {
                downloadProgressView.setState(2);
                // Progress is a fraction, shown only when the expected size is known.
                if (contentLength > 0) {
                    downloadProgressView.setProgress((float) bytesRead / contentLength);
                }
            }
        }

        @Override
        public void onDownloadEnd(String downloadPath, int resultCode) {
            if (mTemplate != null && mTemplate.getDownloadPath().equals(downloadPath)) {
                // Result 2 is handled as an error and resets the cell to not downloaded; result 0
                // is success; any other result only resets the cell.
                if (resultCode == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.handleDownloadError(mActivity);
                } else if (resultCode == 0) {
                    downloadProgressView.setState(3);
                    // Keeps the template that finished downloading, since the holder may be
                    // rebound before unzipping ends.
                    final TemplateBean.Template downloadedTemplate = mTemplate;
                    FontFileUtils.unzipAsync(mTemplate.getSavePath(), mTemplate.getUnzipPath(),
                            new FontFileUtils.UnzipCallback() {
                                @Override
                                public void onUnzipped() {
                                    // Applies the template only if this fragment is still visible
                                    // and the path is still pending in DownloadTaskManager,
                                    // posting through TaskDispatcher and then redrawing the
                                    // highlights.
                                    if (isVisible() && DownloadTaskManager.getInstance().isPending(downloadPath)) {
                                        TaskDispatcher.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                posterFragment.setTemplate(downloadedTemplate);
                                                templateAdapter.refreshChecks();
                                            }
                                        });
                                    }
                                }
                            });
                } else {
                    downloadProgressView.setState(0);
                }
            }
        }

        /**
         * Payload sent by refreshChecks; any non-empty payload list takes the light refresh path.
         */
        private static final String PAYLOAD_CHECK = "check";

        /**
         * Updates the progress view from the download state, hiding it only at state 3, and
         * registers this holder as listener for the template's download path.
         */
        public void refreshCheckState() {
            int status = DownloadManager.getDownloadState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            downloadProgressView.setState(status);
            Downloader.enqueueWithListener(mTemplate.getDownloadPath(), this);
            if (status == 3) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                downloadProgressView.setVisibility(View.VISIBLE);
            }
            // Highlights only the cell whose template equals the PosterFragment's current
            // template.
            if (mTemplate.equals(posterFragment.getCurrentTemplate())) {
                rootView.setForeground(templateAdapter.selectedForeground);
            } else {
                rootView.setForeground(null);
            }
        }
    }

    /**
     * Raw adapter with one cell per template; unlike the frame grid, it has no "none" cell, so
     * positions map straight to list indexes.
     */
    private class TemplateAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List templates;
        private Drawable selectedForeground;

        public TemplateAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
            selectedForeground = ContextCompat.getDrawable(mActivity, R.drawable.item_selected_foreground);
        }

        public void setTemplates(List templates) {
            this.templates = templates;
            notifyDataSetChanged();
        }

        private void refreshChecks() {
            // Rebinds every cell with the check payload, so only highlight and progress are
            // refreshed and previews are not reloaded.
            notifyItemRangeChanged(0, getItemCount(), TemplateHolder.PAYLOAD_CHECK);
        }

        @NonNull
        @Override
        public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TemplateHolder(inflater.inflate(R.layout.poster_template_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindTemplate((TemplateHolder) holder, position);
        }

        public void bindTemplate(TemplateHolder holder, int position) {
            holder.bind((TemplateBean.Template) templates.get(position));
        }

        public void bindTemplateWithPayloads(TemplateHolder holder, int position, List payloads) {
            // With no payload, the base adapter method falls back to the two-argument
            // onBindViewHolder, which does a full bind; any payload triggers only
            // refreshCheckState.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives zero cells until setTemplates runs; otherwise one cell per
            // template.
            return templates == null ? 0 : templates.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            bindTemplateWithPayloads((TemplateHolder) holder, position, payloads);
        }
    }
}
