/*
 * One downloadable sticker group as a pager page: a four-column grid and a download button. Until
 * every file of the group is stored in its folder the grid shows the remote thumbnails and the
 * button downloads the group; once stored, the grid shows the local files and a tap adds the
 * sticker to the StickerView.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.ToastUtil;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePageView;
import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.ui.sticker.adapter.DownloadStickerAdapter;
import com.prisario.photoeditor.utils.ActivityUtils;
import com.prisario.photoeditor.view.sticker.DrawableSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;
import download.DownloadListener;

public class DownloadStickerPagerItem extends BasePageView implements View.OnClickListener, DownloadListener {

    private final StickerView stickerView;
    private final DownloadBean.GroupBean groupBean;
    private final String saveFolderPath;
    /**
     * Parallel lists: index i of each refers to the same sticker.
     */
    private final List<String> remoteUrls = new ArrayList<>();
    private final List<String> localPaths = new ArrayList<>();
    private DownloadStickerAdapter adapter;
    private ButtonProgressView downloadButton;
    /**
     * True when the download state is 3, so every file is stored.
     */
    private boolean local;

    public DownloadStickerPagerItem(BaseActivity activity, StickerView stickerView, DownloadBean.GroupBean groupBean) {
        super(activity);
        this.stickerView = stickerView;
        this.groupBean = groupBean;
        saveFolderPath = DownloadUrls.stickerDir + groupBean.getGroup_name();
        // A group with no data list gets empty lists and an empty grid.
        if (groupBean.getDataList() != null) {
            for (ResourceBean.GroupBean.DataListBean data : groupBean.getDataList()) {
                remoteUrls.add(DownloadConfig.baseUrl + data.getUrl());
                // Each file is stored under the folder by its url's file name, as the shop and the
                // group download (DownloadManager.download) save it.
                localPaths.add(saveFolderPath + "/" + DownloadManager.getFileName(DownloadConfig.baseUrl + data.getUrl()));
            }
        }
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.layout_download_sticker, null);
        RecyclerView recyclerView = mContentView.findViewById(ResourceIds.sticker_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Four stickers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        adapter = new DownloadStickerAdapter(mActivity, new DownloadStickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(String path) {
                if (local) {
                    addSticker(path);
                } else {
                    // A tap on a remote thumbnail acts like a tap on the button, with the same
                    // checks.
                    onClick(downloadButton);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        downloadButton = mContentView.findViewById(ResourceIds.download_button);
        downloadButton.setOnClickListener(this);
        refresh();
    }

    /**
     * States of the group download: 0 not stored, 1 waiting, 2 running, 3 every file stored.
     */
    private void refresh() {
        // The state comes from the group name, the folder and the url list together.
        int state = DownloadManager.getDownloadState(groupBean.getGroup_name(), saveFolderPath, remoteUrls);
        local = state == 3;
        if (local) {
            downloadButton.setVisibility(View.GONE);
            adapter.setStickers(localPaths, true);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            // States 1 and 2 both show as loading, so the button ignores taps while a download
            // waits or runs.
            downloadButton.setState(state == 0 ? ButtonProgressView.STATE_DEFAULT : ButtonProgressView.STATE_LOADING);
            adapter.setStickers(remoteUrls, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Any state other than default is ignored, so this page never starts the same group twice.
        if (downloadButton.getState() != ButtonProgressView.STATE_DEFAULT) {
            return;
        }
        // Without a network, only a toast is shown and the button stays at default.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showToast(mActivity, ResourceIds2.no_network_tip, 500);
            return;
        }
        downloadButton.setState(ButtonProgressView.STATE_LOADING);
        downloadButton.setProgress(0f);
        // A copy of the url list is passed, so the download does not share this page's list.
        DownloadManager.download(groupBean.getGroup_name(), new ArrayList<>(remoteUrls), saveFolderPath, this);
    }

    private void addSticker(String path) {
        // The limit is checked before any file is read.
        if (stickerView.getStickerCount() >= ActivityUtils.STICKER_LIMIT) {
            ActivityUtils.showStickerLimitTip(mActivity);
            return;
        }
        // Both caches are skipped, so each add reads the file anew and each sticker gets its own
        // Drawable.
        Glide.with(mActivity).asDrawable().load(path).dontAnimate().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        stickerView.addSticker(new DrawableSticker(resource));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    @Override
    public void onDownloadStart(String task) {
    }

    @Override
    public void onDownloadProgress(String task, long len, long all) {
        // This guard avoids dividing by zero when the total is unknown. For example, 512 of 2048
        // bytes gives 25.
        if (all > 0) {
            downloadButton.setProgress((float) len / all * 100f);
        }
    }

    @Override
    public void onDownloadEnd(String task, int exception) {
        // The grid switches to the stored files once every file of the group is there; any other
        // end leaves the button ready for another try.
        refresh();
        if (!local) {
            // refresh can leave the button loading while the manager still reports state 1 or 2;
            // this sets it back so another try is possible.
            downloadButton.setState(ButtonProgressView.STATE_DEFAULT);
            ToastUtil.showToast(mActivity, ResourceIds2.download_failed_tip, 500);
        }
    }
}
