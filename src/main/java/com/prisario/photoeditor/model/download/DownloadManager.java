/*
 * The editor screens' static front for downloads: a single file saved under the path the caller
 * gives, or a group of files saved under their file names inside a folder, where the screens read
 * them back, and their states (0 not downloaded, 3 downloaded, other values while a task runs).
 * The work is handed to the shared download engine.
 */
package com.prisario.photoeditor.model.download;

import android.app.Activity;
import android.widget.Toast;

import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.thread.ThreadPool;
import com.mirezo.library.NetworkUtil;

import java.util.List;

import app.animation.FileUtils;
import app.resources.ResourceIds2;
import app.resources.StringRes;
import download.DownloadListener;
import download.Downloader;
import download.ListDownloadTask;
import download.UrlResolver;

public class DownloadManager {

    /**
     * Downloads url to savePath; notify marks the task as one the user started, which makes it the
     * pending one of DownloadTaskManager.
     */
    public static void download(String url, String savePath, boolean notify, DownloadListener listener) {
        if (notify) {
            DownloadTaskManager.getInstance().setPending(url);
        }
        DownloadHelper.downloadFileWithKey(url, savePath, notify, listener);
    }

    /**
     * Downloads every url of a group into folder, one file per url under its file name. The group
     * name is the task id, so getDownloadState and addListener find the task by it.
     */
    public static void download(String groupName, List<String> urls, String folder, DownloadListener listener) {
        ListDownloadTask task = new ListDownloadTask();
        task.setId(groupName);
        task.setUrls(urls);
        task.setUrlResolver(new FolderResolver(folder));
        task.setListener(listener);
        task.setExecutor(ThreadPool.getDownloadExecutor());
        Downloader.submitTask(task);
    }

    public static int getDownloadState(String url, String savePath) {
        return DownloadHelper.getFileStatus(url, savePath);
    }

    public static int getDownloadState(String groupName, String folder, List<String> urls) {
        return Downloader.enqueueUrls(groupName, urls, new FolderResolver(folder));
    }

    /**
     * Attaches listener to the running task of id (a url or a group name), if there is one.
     */
    public static void addListener(String id, DownloadListener listener) {
        Downloader.enqueueWithListener(id, listener);
    }

    /**
     * Cancels every running download.
     */
    public static void release() {
        Downloader.cancelAll();
    }

    /**
     * The last path segment of url, extension included: the name a group file is saved under.
     */
    public static String getFileName(String url) {
        return FileUtils.getFileName(url, true);
    }

    /**
     * Tells the user why a download ended without its file: a dialog when there is no network,
     * a toast otherwise.
     */
    public static void handleDownloadError(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, ResourceIds2.downloadFailed, Toast.LENGTH_SHORT).show();
            return;
        }
        CommenMaterialDialog.MaterialDialogParams params = CommenMaterialDialog.MaterialDialogParams.createParams(activity);
        params.tag = "DownloadError";
        params.title = activity.getString(StringRes.network_error);
        params.message = activity.getString(StringRes.no_network);
        params.positiveText = activity.getString(android.R.string.ok);
        CommenMaterialDialog.showCommenDialog(activity, params);
    }

    private static class FolderResolver implements UrlResolver {

        private final String folder;

        FolderResolver(String folder) {
            this.folder = folder;
        }

        @Override
        public String resolveUrl(String url) {
            return folder + "/" + getFileName(url);
        }
    }
}
