package com.prisario.photoeditor.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadUrls;

import java.util.ArrayList;
import java.util.List;

import download.DownloadListener;
import photo.hd.video.beauty.camera.R;

/**
 * Asks whether to download one group of a downloadable list, then downloads it with a progress
 * bar. type 0 is a background group, saved under DownloadUrls.backgroundDir; any other type a
 * sticker group, under DownloadUrls.stickerDir. The listener hears onSucceed once every file is
 * there, or onCancel when the user declines or the download fails.
 */
public class SingleDownloadDialog implements DownloadListener {

    public interface DownloadDialogListener {
        void onSucceed();

        void onCancel();
    }

    private final Activity activity;
    private final ResourceBean.GroupBean groupBean;
    private final String folder;
    private final DownloadDialogListener listener;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private boolean cancelled;

    public SingleDownloadDialog(Activity activity, int type, DownloadBean downloadBean, int index, DownloadDialogListener listener) {
        this.activity = activity;
        this.groupBean = downloadBean.getBackgrounds().get(index);
        this.folder = (type == 0 ? DownloadUrls.backgroundDir : DownloadUrls.stickerDir) + groupBean.getGroup_name();
        this.listener = listener;
    }

    public void show() {
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(groupBean.getGroup_name())
                .setView(progressBar)
                .setPositiveButton(R.string.download, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        cancelled = true;
                        listener.onCancel();
                    }
                })
                .create();
        dialog.show();
        // Replaces the button's default dismiss, so the dialog stays open while the files arrive.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> startDownload());
    }

    private void startDownload() {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        List<String> urls = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean item : groupBean.getDataList()) {
            urls.add(DownloadConfig.baseUrl + item.getUrl());
        }
        DownloadManager.download(groupBean.getGroup_name(), urls, folder, this);
    }

    @Override
    public void onDownloadStart(String task) {
        progressBar.setProgress(0);
    }

    @Override
    public void onDownloadProgress(String task, long len, long all) {
        if (all > 0) {
            progressBar.setProgress((int) (len * 100 / all));
        }
    }

    /**
     * Status 0 is a complete download; any other ends the dialog as a cancel after telling the
     * user why.
     */
    @Override
    public void onDownloadEnd(String task, int status) {
        if (cancelled) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (status == 0) {
            listener.onSucceed();
        } else {
            DownloadManager.handleDownloadError(activity);
            listener.onCancel();
        }
    }
}
