/*
 * Lists downloadable fonts as rows with a preview image and a ButtonProgressView that starts the
 * download, shows its progress and, once finished, applies the font. Each ItemHolder is the
 * download listener for its own row and asks DownloadManager for the state when bound. It drops
 * callbacks whose path differs from its current font, because a recycled holder may have moved on
 * to another font. After a successful download the archive is unzipped in the background, and the
 * preview comes from the unzipped folder when it exists, otherwise from the remote thumbnail under
 * DownloadConfig.baseUrl.
 */
package com.prisario.photoeditor.adapter;

import app.animation.FileUtils;
import app.animation.FontFileUtils;
import app.animation.LayoutDirectionUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.dialog.DialogFontDownload;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.ToastUtils;
import download.DownloadListener;
import download.Downloader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ShopTextItemAdapter extends RecyclerView.Adapter {

    private final BaseActivity activity;
    private final LayoutInflater inflater;
    private List fonts;
    /**
     * Shared by every holder: the latest download dialog shown from any row.
     */
    private DialogFontDownload fontDialog;

    public ShopTextItemAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(fonts);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        FontEntity fontEntity = (FontEntity) fonts.get(position);
        itemHolder.bind(fontEntity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(activity, inflater.inflate(ResourceIdsPrimary.layoutShopTextItem, parent, false));
    }

    public void setFonts(List fonts) {
        this.fonts = fonts;
        notifyDataSetChanged();
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final BaseActivity mActivity;
        private FontEntity fontEntity;
        
        private ImageView ivPreview;
        private ButtonProgressView btnDownload;

        public ItemHolder(BaseActivity activity, View itemView) {
            super(itemView);
            mActivity = activity;
            
            ivPreview = itemView.findViewById(ResourceIds.resIdPreview);
            ivPreview.setScaleType(LayoutDirectionUtils.isRtl() ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_START);
            btnDownload = itemView.findViewById(ResourceIds.resIdDownload);
            
            itemView.setOnClickListener(this);
        }

        public void bind(FontEntity fontEntity) {
            this.fontEntity = fontEntity;

            // Fonts without a download path count as state 0 here, without asking DownloadManager.
            int state = fontEntity.getDownloadPath() == null ? 0 : DownloadManager.getDownloadState(fontEntity.getDownloadPath(), fontEntity.getSavePath());
            
            // 3: the font archive is already downloaded
            if (state == 3) {
                if (FileUtils.pathExists(fontEntity.getUnzipPath())) {
                    ImageLoader.loadImage(mActivity, fontEntity.getUnzipPath().concat("/preview"), ivPreview);
                } else {
                    ImageLoader.loadImage(mActivity, DownloadConfig.baseUrl + fontEntity.getThumbPath(), ivPreview);
                    // Shows the remote thumbnail this time and unzips in the background with no
                    // callback, so the local preview is only used on a later bind.
                    FontFileUtils.unzipAsync(fontEntity.getSavePath(), fontEntity.getUnzipPath(), null);
                }
            } else {
                ImageLoader.loadImage(mActivity, DownloadConfig.baseUrl + fontEntity.getThumbPath(), ivPreview);
            }

            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // Only the default and finish button states react to taps; any other state ignores
            // them.
            if (btnDownload.getState() == ButtonProgressView.STATE_DEFAULT) {
                // With no network, shows a toast and returns before the button is touched.
                if (!NetworkUtil.isNetworkConnected(mActivity)) {
                    ToastUtils.showToast(mActivity, ResourceIds2.strNoNetwork, 500);
                    return;
                }
                // The dialog only appears when EditorLauncher.enabled is set; the download starts
                // either way, with this holder as its listener.
                if (EditorLauncher.enabled) {
                    fontDialog = DialogFontDownload.create(fontEntity);
                    fontDialog.show(mActivity.getSupportFragmentManager(), fontDialog.getTag());
                }
                btnDownload.setProgress(0f);
                DownloadManager.download(fontEntity.getDownloadPath(), fontEntity.getSavePath(), true, this);
            } else if (btnDownload.getState() == ButtonProgressView.STATE_FINISH) {
                // A finished download that is not unzipped yet puts the button back to default, so
                // the next tap downloads again instead of using the font; useFont needs the
                // activity to be a ShopActivity, or the cast throws.
                if (!FontFileUtils.isUnzipped(fontEntity.getSavePath(), fontEntity.getUnzipPath())) {
                    btnDownload.setState(ButtonProgressView.STATE_DEFAULT);
                    return;
                }
                ((ShopActivity) mActivity).useFont(fontEntity);
            }
        }

        @Override
        public void onDownloadStart(String path) {
            // Callbacks can arrive for another font after the holder was rebound, so each one
            // first checks that the path matches the current fontEntity.
            if (fontEntity == null || fontEntity.getDownloadPath() == null) {
                return;
            }
            if (!fontEntity.getDownloadPath().equals(path)) {
                return;
            }
            btnDownload.setProgress(0);
        }

        @Override
        public void onDownloadProgress(String path, long downloadSize, long totalSize) {
            if (fontEntity == null || fontEntity.getDownloadPath() == null) {
                return;
            }
            if (!fontEntity.getDownloadPath().equals(path)) {
                return;
            }
            // Progress is a percentage: 512 of 2048 bytes gives 0.25 * 100 = 25. The division is
            // done in float, so a totalSize of 0 yields Infinity or NaN rather than an exception.
            btnDownload.setProgress((float) downloadSize / totalSize * 100);
        }

        @Override
        public void onDownloadEnd(String path, int errorType) {
            if (fontEntity == null || fontEntity.getDownloadPath() == null) {
                return;
            }
            if (!fontEntity.getDownloadPath().equals(path)) {
                return;
            }
            // Error type 0 is success: unzip in the background and mark the button finished. Type
            // 2 resets the button and hands the error to DownloadManager.handleDownloadError;
            // every other value shows the failed-download toast.
            if (errorType == 0) {
                FontFileUtils.unzipAsync(fontEntity.getSavePath(), fontEntity.getUnzipPath(), null);
                btnDownload.setState(ButtonProgressView.STATE_FINISH);
            } else if (errorType == 2) {
                btnDownload.setState(ButtonProgressView.STATE_DEFAULT);
                DownloadManager.handleDownloadError(mActivity);
            } else {
                ToastUtils.showToast(mActivity, ResourceIds2.strDownloadFailed, 500);
                btnDownload.setState(ButtonProgressView.STATE_DEFAULT);
            }
        }

        /**
         * Maps the download state onto the button: 0 to default, 1 to progress 0, 3 to finished;
         * any value outside 0 to 3 leaves the button unchanged.
         */
        public void refreshCheckState() {
            int state = DownloadManager.getDownloadState(fontEntity.getDownloadPath(), fontEntity.getSavePath());
            switch (state) {
                case 0:
                    btnDownload.setState(ButtonProgressView.STATE_DEFAULT);
                    return;
                case 1:
                    btnDownload.setProgress(0);
                    return;
                case 2:
                    // download still running: follow its progress
                    Downloader.enqueueWithListener(fontEntity.getDownloadPath(), this);
                    return;
                case 3:
                    btnDownload.setState(ButtonProgressView.STATE_FINISH);
                    return;
            }
        }
    }
}
