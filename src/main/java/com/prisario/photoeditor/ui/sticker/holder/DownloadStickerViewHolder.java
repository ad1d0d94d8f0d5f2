/*
 * Shows one sticker group as a four-column grid with a download button, as a reusable RecyclerView
 * row. bind fills the remote URL list and the local path list for the group, then refresh asks
 * DownloadManager for the group's state and chooses which list the grid shows and whether the
 * button is visible. Button clicks, and state 2 inside refresh, call startDownload, whose listener
 * moves the progress bar and calls refresh again when the download ends. Sticker taps are
 * dispatched only when the last refresh found state 3.
 */
package com.prisario.photoeditor.ui.sticker.holder;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.ui.sticker.adapter.DownloadStickerAdapter;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.ToastUtils;

import app.model2.IndexedText;

import java.util.ArrayList;
import java.util.List;

import download.DownloadListener;

import app.editor.EditorUtils;

import app.dispatch.MainThreadDispatcher;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;

public class DownloadStickerViewHolder extends BaseViewHolder implements View.OnClickListener {
    private ButtonProgressView buttonProgressView;
    private DownloadStickerAdapter downloadStickerAdapter;
    private RecyclerView stickerRecyclerView;
    /**
     * Final and reused across binds, so bind clears it before refilling it.
     */
    private final List<String> urls = new ArrayList<>();
    private List<String> imagePaths;
    private String saveFolderPath;

    private ResourceBean.GroupBean groupBean;
    /**
     * Set only by refresh, to true for state 3; it decides whether a sticker tap is dispatched or
     * sends the user to the shop.
     */
    private boolean isLocal;
    /**
     * Kept so that a sticker tap made before the files are local can dismiss the dialog.
     */
    private DialogResourceDownload dialogDownload;

    public DownloadStickerViewHolder(View view, AppCompatActivity activity) {
        super(view, activity);
        stickerRecyclerView = view.findViewById(ResourceIds.sticker_recycler_view);
        buttonProgressView = view.findViewById(ResourceIds.download_button);
        buttonProgressView.setOnClickListener(this);
        stickerRecyclerView.setHasFixedSize(true);
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        downloadStickerAdapter = new DownloadStickerAdapter(mActivity, new DownloadStickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(String sticker) {
                // A tap before the files are local dismisses the download dialog and may open the
                // shop page, but never dispatches the sticker.
                if (!isLocal) {
                    if (dialogDownload != null) {
                        dialogDownload.dismissAllowingStateLoss();
                        dialogDownload = null;
                    }
                    if (EditorLauncher.getConfig().getMenuConfig().isShopEnabled()) {
                        ShopDetailsActivity.openActivity(mActivity, 1, groupBean, 38);
                    }
                    return;
                }
                MainThreadDispatcher.getInstance().dispatch(new IndexedText(2, sticker));
            }
        });
        stickerRecyclerView.setAdapter(downloadStickerAdapter);
    }

    @Override
    public void bind(int position, Object obj) {
        // Scroll resets only when the holder is rebound to a different group, so rebinding the
        // same group keeps its scroll position.
        if (groupBean != null && !groupBean.equals(obj)) {
            stickerRecyclerView.scrollToPosition(0);
        }
        groupBean = (ResourceBean.GroupBean) obj;
        // No separator is added here, so a group named "cats" is saved under stickerDir + "cats".
        saveFolderPath = DownloadUrls.stickerDir + groupBean.getGroup_name();
        // Without this clear, a reused holder would keep the previous group's URLs alongside the
        // new ones.
        urls.clear();
        for (ResourceBean.GroupBean.DataListBean dataBean : groupBean.getDataList()) {
            urls.add(DownloadConfig.baseUrl + dataBean.getUrl());
        }
        imagePaths = EditorUtils.buildDownloadUrls(groupBean.getDataList(), groupBean.getGroup_name(), 1);
        // Must run last, because refresh reads groupBean, saveFolderPath and urls.
        refresh(position);
    }

    @Override
    public void onClick(View view) {
        // Only the idle state starts a download, so tapping while a download is already running
        // does nothing.
        if (buttonProgressView.getState() == ButtonProgressView.STATE_DEFAULT) {
            // With no network, the tap shows a toast and returns before any dialog or download
            // starts.
            if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                ToastUtils.showToast(mActivity, ResourceIds2.no_network_tip, 500);
                return;
            }
            // The dialog is optional; the download starts whether or not it is shown.
            if (EditorLauncher.enabled) {
                dialogDownload = DialogResourceDownload.create(groupBean);
                dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
            }
            startDownload();
        }
    }

    @Override
    public void refresh(int index) {
        // The index argument is unused; the state depends only on the group name, the folder and
        // the URL list.
        int state = DownloadManager.getDownloadState(groupBean.getGroup_name(), saveFolderPath, urls);
        isLocal = state == 3;
        switch (state) {
            case 1:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setStickers(urls, isLocal);
                buttonProgressView.setProgress(0f);
                break;
            case 2:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setStickers(urls, isLocal);
                // Here refresh itself starts a download, so simply binding a row in this state
                // starts the transfer.
                startDownload();
                break;
            case 3:
                // All files are present locally
                buttonProgressView.setVisibility(View.GONE);
                downloadStickerAdapter.setStickers(imagePaths, isLocal);
                break;
            default:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setStickers(urls, isLocal);
                // Any other state puts the button back to idle, which is the only state onClick
                // acts on.
                buttonProgressView.setState(ButtonProgressView.STATE_DEFAULT);
                break;
        }
    }

    public void startDownload() {
        buttonProgressView.setProgress(0f);
        // A copy, so a later bind that clears urls does not alter the list handed to the download.
        ArrayList<String> downloadUrls = new ArrayList<>(urls);
        DownloadManager.download(groupBean.getGroup_name(), downloadUrls, saveFolderPath, new DownloadListener() {
            @Override
            public void onDownloadEnd(String groupName, int result) {
                // Re-reads the state first; on success this hides the button and switches the grid
                // to local paths.
                refresh(getAdapterPosition());
                // Result 2 goes to DownloadManager's error handler and result 1 shows a toast;
                // other results show nothing.
                switch (result) {
                    case 2:
                        DownloadManager.handleDownloadError(mActivity);
                        break;
                    case 1:
                        ToastUtils.showToast(mActivity, ResourceIds2.download_failed_tip, 500);
                        break;
                }
            }

            @Override
            public void onDownloadProgress(String groupName, long current, long total) {
                // The holder may have been rebound to another group while this listener is still
                // live, so progress for other groups is ignored.
                if (!groupBean.getGroup_name().equals(groupName)) {
                    return;
                }
                // For example, 512 of 2048 bytes gives 25.0; in float arithmetic a total of 0
                // yields NaN or Infinity.
                buttonProgressView.setProgress((float) current / total * 100f);
            }

            @Override
            public void onDownloadStart(String groupName) {
            }
        });
    }
}
