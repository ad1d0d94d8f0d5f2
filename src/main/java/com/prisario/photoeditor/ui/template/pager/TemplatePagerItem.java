/*
 * Shows one pager page of templates as a two-column staggered grid and downloads a template when
 * it is tapped. The constructor builds the RecyclerView and its adapter, then hands the list to
 * the adapter, which binds each Template to a TemplateHolder. bind derives the template's
 * download, save and unzip paths, sizes and loads the preview, and registers the holder with
 * DownloadManager under the download path, so download callbacks reach the holder showing that
 * template. A tap starts a download, is ignored while one runs, or passes a ready template to
 * TemplateListActivity.selectTemplate; a finished download is unzipped into the unzip path.
 */
package com.prisario.photoeditor.ui.template.pager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import download.DownloadListener;
import com.prisario.photoeditor.model.download.DownloadManager;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePageView;
import com.prisario.photoeditor.entity.TemplateBean.Template;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadUrls;
import app.animation.FileUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import app.animation.FontFileUtils;
import app.decoration.UniformSpacingDecoration;
import com.lb.library.DisplayUtil;
import com.mirezo.library.ToastUtil;
import com.lb.library.DensityUtils;
import com.mirezo.library.NetworkUtil;

import java.util.List;

public class TemplatePagerItem extends BasePageView {
    private TemplateAdapter adapter;
    private RecyclerView recyclerView;
    private List<Template> templates;

    private class TemplateAdapter extends RecyclerView.Adapter<TemplateHolder> {
        private LayoutInflater inflater;
        /**
         * This is the adapter's own reference to the list; while it is null, getItemCount reports
         * 0.
         */
        private List<Template> templates;

        public TemplateAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        public int getItemCount() {
            if (this.templates == null) {
                return 0;
            }
            return this.templates.size();
        }

        public void onBindViewHolder(TemplateHolder viewHolder, int position) {
            viewHolder.bind(this.templates.get(position));
        }

        /**
         * A non-empty payload refreshes only the download state, skipping the path setup and image
         * reload in bind; an empty one falls through to the full bind via the two-argument method.
         */
        public void onBindViewHolder(TemplateHolder viewHolder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(viewHolder, position, payloads);
            } else {
                viewHolder.refreshCheckState();
            }
        }

        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateHolder(this.inflater.inflate(LayoutRes.recycle_item_template, parent, false));
        }

        public void setTemplates(List<Template> templates) {
            // Replaces the whole list and redraws every row, with no diffing.
            this.templates = templates;
            notifyDataSetChanged();
        }
    }

    private class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private DownloadProgressView downloadProgressView;
        private ImageView ivPreview;
        /**
         * Set in bind; it holds the template currently shown, because the holder is reused for
         * different rows.
         */
        private Template template;

        public TemplateHolder(View itemView) {
            super(itemView);
            this.ivPreview = itemView.findViewById(IdRes.iv_preview);
            this.downloadProgressView = itemView.findViewById(IdRes.download_progress_view);
            itemView.setOnClickListener(this);
        }

        public void bind(Template template) {
            this.template = template;
            // The paths are written onto the Template object itself, so later clicks and callbacks
            // read them from there. The save and unzip paths share the template directory and
            // differ only in the flag passed to FileUtils.getFileName.
            template.setDownloadPath(DownloadUrls.editlibresBaseUrl + template.getTemplate());
            template.setSavePath(DownloadUrls.templateDir + FileUtils.getFileName(template.getDownloadPath(), true));
            template.setUnzipPath(DownloadUrls.templateDir + FileUtils.getFileName(template.getDownloadPath(), false));
            // Two columns: half the screen width minus spacing, height kept at the template's aspect ratio
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.ivPreview.getLayoutParams();
            // Example: a 1080px screen with 32dp at density 3 (96px) gives (1080 - 96) / 2 =
            // 492px.
            params.width = (DisplayUtil.getScreenWidth(TemplatePagerItem.this.mActivity) - DensityUtils.dp2px(TemplatePagerItem.this.mActivity, 32.0f)) / 2;
            // The height is the width divided by the width/height ratio: a 600×800 template gives
            // 492 / 0.75 = 656px.
            params.height = (int) (((float) params.width) / ((float) template.getWidth() / template.getHeight()));
            this.ivPreview.setLayoutParams(params);
            // The adapter position is stored under tag_position, and ImageLoader receives the same
            // key and position.
            this.ivPreview.setTag(IdRes.tag_position, getAdapterPosition());
            String previewPath = DownloadUrls.editlibresBaseUrl + template.getPreview();
            ImageLoader.loadTaggedImage(TemplatePagerItem.this.mActivity, previewPath, DrawableRes.ic_template_placeholder, 8, this.ivPreview, IdRes.tag_position, getAdapterPosition());
            // Called last so the paths set above are in place before the status lookup and the
            // listener registration.
            refreshCheckState();
        }

        public void onClick(View v) {
            // Taps do nothing for status 1 or 2. Status 0 starts a download when the network is up
            // and shows a short toast otherwise. Any other status selects the template, which
            // requires mActivity to be a TemplateListActivity.
            int state = DownloadHelper.getFileStatus(this.template.getDownloadPath(), this.template.getSavePath());
            if (state != 2 && state != 1) {
                if (state == 0) {
                    if (NetworkUtil.isConnected(TemplatePagerItem.this.mActivity)) {
                        // The starting state is shown right away, before any download callback
                        // arrives.
                        this.downloadProgressView.setState(1);
                        DownloadHelper.downloadFileWithKey(this.template.getDownloadPath(), this.template.getSavePath(), true, this);
                        return;
                    }
                    ToastUtil.showTimedToast(TemplatePagerItem.this.mActivity, StringRes.no_network, 500);
                    return;
                }
                ((TemplateListActivity) TemplatePagerItem.this.mActivity).selectTemplate(this.template);
            }
        }

        public void onDownloadEnd(String url, int result) {
            // Listeners are keyed by download path and holders get rebound, so a callback is acted
            // on only while its URL still matches the template this holder shows.
            if (this.template != null && this.template.getDownloadPath() != null && this.template.getDownloadPath().equals(url)) {
                // Result 2 puts the view back to 0 and shows DownloadHelper's update dialog.
                // Result 0 marks the view 3 and extracts the archive. Any other result returns the
                // view to 0, so another tap retries the download.
                if (result == 2) {
                    this.downloadProgressView.setState(0);
                    DownloadHelper.showUpdateDialog(TemplatePagerItem.this.mActivity);
                } else if (result == 0) {
                    this.downloadProgressView.setState(3);
                    // Extraction runs inside this callback, after the state has already been set
                    // to 3.
                    FontFileUtils.unzip(this.template.getSavePath(), this.template.getUnzipPath());
                } else {
                    this.downloadProgressView.setState(0);
                }
            }
        }

        public void onDownloadProgress(String url, long progress, long total) {
            if (this.template != null && this.template.getDownloadPath() != null && this.template.getDownloadPath().equals(url)) {
                this.downloadProgressView.setState(2);
                // Progress is passed as a fraction of the total, so 512 of 2048 gives 0.25.
                this.downloadProgressView.setProgress(((float) progress) / ((float) total));
            }
        }

        public void onDownloadStart(String url) {
            if (this.template != null && this.template.getDownloadPath() != null && this.template.getDownloadPath().equals(url)) {
                this.downloadProgressView.setState(2);
                this.downloadProgressView.setProgress(0.0f);
            }
        }

        /**
         * The status is read on every bind. State 3 hides the progress view (GONE), and every
         * other state keeps it visible. Registering here keeps this holder receiving callbacks for
         * the URL it now shows.
         */
        public void refreshCheckState() {
            int state = DownloadHelper.getFileStatus(this.template.getDownloadPath(), this.template.getSavePath());
            this.downloadProgressView.setState(state);
            DownloadManager.addListener(this.template.getDownloadPath(), this);
            this.downloadProgressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * initView must run before initData, because setTemplates goes through the adapter that
     * initView creates.
     */
    public TemplatePagerItem(BaseActivity activity, List<Template> templates) {
        super(activity);
        this.templates = templates;
        initView();
        initData();
    }

    private void initData() {
        this.adapter.setTemplates(this.templates);
    }

    private void initView() {
        // Inflated with no parent; attaching is left to attachToParent.
        this.mContentView = this.mActivity.getLayoutInflater().inflate(LayoutRes.pager_item_exist_templates, null);
        this.recyclerView = this.mContentView.findViewById(IdRes.recycler_view);
        this.recyclerView.addItemDecoration(new UniformSpacingDecoration(DensityUtils.dp2px(this.mActivity, 8.0f)));
        // Two spans in vertical orientation (1), so item heights may differ per column.
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        this.adapter = new TemplateAdapter(this.mActivity);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    public void detachFromParent() {
        super.detachFromParent();
    }

    public View getContentView() {
        return super.getContentView();
    }

    /**
     * Left empty; the list given to the constructor is not reloaded here.
     */
    public void refreshData() {
    }
}
