/*
 * Drives one downloadable sticker group page. bind turns the group into a target folder, a list of
 * remote URLs and a list of local paths, then refresh asks DownloadManager for the group's state.
 * Depending on that state it shows either the remote previews with a download button or the local
 * files. Tapping the button calls startDownload, whose listener updates the progress bar while the
 * holder still shows the same group, and calls refresh when the download ends. Taps on thumbnails
 * either dispatch a local path on MainThreadDispatcher or, for remote previews, open the shop
 * details screen when the shop is enabled.
 */
package com.prisario.photoeditor.ui.sticker.holder;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.MainThreadDispatcher;
import download.DownloadListener;
import app.editor.EditorUtils;
import app.model2.TextHolder;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.DecorateFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.ui.sticker.adapter.DownloadStickerAdapter;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DecorateStickerViewHolder extends BaseViewHolder implements View.OnClickListener {

    private DialogResourceDownload dialogDownload;
    private DownloadStickerAdapter downloadStickerAdapter;
    private List<String> imagePaths;
    private ButtonProgressView buttonProgressView;
    /**
     * True only when refresh finds state 3; the thumbnail click listener uses it to tell local
     * files from remote previews.
     */
    private boolean isLocal;
    private String saveFolderPath;
    private RecyclerView stickerRecyclerView;
    /**
     * Refilled in place on every bind, so code that must outlive a rebind, such as startDownload,
     * works on a copy.
     */
    private final List<String> urls = new ArrayList<>();
    private DecorateFragment decorateFragment;
    private ResourceBean.GroupBean groupBean;

    public DecorateStickerViewHolder(View view, AppCompatActivity appCompatActivity, DecorateFragment decorateFragment) {
        super(view, appCompatActivity);
        this.decorateFragment = decorateFragment;
        this.stickerRecyclerView = view.findViewById(ResourceIds.sticker_recycler);
        this.buttonProgressView = view.findViewById(ResourceIds.download_button);
        this.buttonProgressView.setOnClickListener(this);
        this.stickerRecyclerView.setHasFixedSize(true);
        this.stickerRecyclerView.setLayoutManager(new GridLayoutManager(this.mActivity, 4));
        this.downloadStickerAdapter = new DownloadStickerAdapter(this.mActivity, new DownloadStickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(String sticker) {
                if (!DecorateStickerViewHolder.this.isLocal) {
                    if (DecorateStickerViewHolder.this.dialogDownload != null) {
                        // Any open download dialog is closed before leaving for the shop screen.
                        DecorateStickerViewHolder.this.dialogDownload.dismissAllowingStateLoss();
                        DecorateStickerViewHolder.this.dialogDownload = null;
                    }
                    if (EditorLauncher.getConfig().getMenuConfig().isShopEnabled()) {
                        ShopDetailsActivity.openActivity(decorateFragment, 2, DecorateStickerViewHolder.this.groupBean, 38);
                        return;
                    }
                    return;
                }
                MainThreadDispatcher.getInstance().dispatch(new TextHolder(sticker));
            }
        });
        this.stickerRecyclerView.setAdapter(this.downloadStickerAdapter);
    }

    @Override
    public void bind(int position, Object obj) {
        this.groupBean = (ResourceBean.GroupBean) obj;
        this.saveFolderPath = DownloadUrls.stickerDir + this.groupBean.getGroup_name();
        // The holder may be recycled for another group, so the previous group's URLs are cleared
        // first.
        this.urls.clear();
        for (ResourceBean.GroupBean.DataListBean url : this.groupBean.getDataList()) {
            this.urls.add(DownloadConfig.baseUrl + url.getUrl());
        }
        // Built from the same data list as urls, these are the paths shown when refresh finds
        // state 3.
        this.imagePaths = EditorUtils.buildDownloadUrls(this.groupBean.getDataList(), this.groupBean.getGroup_name(), 1);
        refresh(position);
    }

    @Override
    public void onClick(View view) {
        // Presses during a download are ignored.
        if (this.buttonProgressView.getState() == ButtonProgressView.STATE_DEFAULT) {
            // Without a connection nothing starts and a short message is shown.
            if (!NetworkUtil.isConnected(this.mActivity)) {
                ToastUtils.show(this.mActivity, ResourceIds2.network_error, 500);
                return;
            }
            if (EditorLauncher.enabled) {
                this.dialogDownload = DialogResourceDownload.create(this.groupBean);
                this.dialogDownload.show(this.mActivity.getSupportFragmentManager(), this.dialogDownload.getTag());
            }
            // The download starts whether or not the dialog was shown.
            startDownload();
        }
    }

    @Override
    public void refresh(int position) {
        int state = DownloadManager.getDownloadState(this.groupBean.getGroup_name(), this.saveFolderPath, this.urls);
        // Each state sets the button's visibility and the thumbnail source. Only state 3 hides the
        // button and switches to local paths, and state 2 starts a download straight from refresh.
        this.isLocal = state == 3;
        switch (state) {
            case 1:
                this.buttonProgressView.setVisibility(View.VISIBLE);
                this.downloadStickerAdapter.setStickers(this.urls, this.isLocal);
                this.buttonProgressView.setProgress(0.0f);
                return;
            case 2:
                this.buttonProgressView.setVisibility(View.VISIBLE);
                this.downloadStickerAdapter.setStickers(this.urls, this.isLocal);
                startDownload();
                return;
            case 3:
                this.buttonProgressView.setVisibility(View.GONE);
                this.downloadStickerAdapter.setStickers(this.imagePaths, this.isLocal);
                return;
            default:
                this.buttonProgressView.setVisibility(View.VISIBLE);
                this.downloadStickerAdapter.setStickers(this.urls, this.isLocal);
                // Any other state resets the button to its default state, which is the only state
                // in which onClick reacts.
                this.buttonProgressView.setState(ButtonProgressView.STATE_DEFAULT);
                return;
        }
    }

    public void startDownload() {
        this.buttonProgressView.setProgress(0.0f);
        // A copy, so clearing urls on a later bind cannot change the list the download is working
        // through.
        ArrayList arrayList = new ArrayList(this.urls);
        // Captured so callbacks from this download can be told apart after the holder is rebound
        // to another group.
        final String groupName = this.groupBean.getGroup_name();
        DownloadManager.download(this.groupBean.getGroup_name(), arrayList, this.saveFolderPath, new DownloadListener() {
            @Override
            public void onDownloadStart(String task) {
            }

            @Override
            public void onDownloadProgress(String task, long len, long all) {
                if (!groupName.equals(DecorateStickerViewHolder.this.groupBean.getGroup_name())) {
                    return;
                }
                // Progress is a percentage; for example, 50 of 200 units gives 25.0.
                DecorateStickerViewHolder.this.buttonProgressView.setProgress((float) len / all * 100.0f);
            }

            @Override
            public void onDownloadEnd(String task, int result) {
                // Refresh runs first, for the group the holder currently shows. Result 2 then
                // calls the error handler and result 1 shows a failure toast; any other result
                // only refreshes.
                DecorateStickerViewHolder.this.refresh(DecorateStickerViewHolder.this.getAdapterPosition());
                if (result == 2) {
                    DownloadManager.handleDownloadError(DecorateStickerViewHolder.this.mActivity);
                } else if (result == 1) {
                    ToastUtils.show(DecorateStickerViewHolder.this.mActivity, ResourceIds2.download_failed, 500);
                }
            }
        });
    }
}
