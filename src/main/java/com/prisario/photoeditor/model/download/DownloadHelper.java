/*
 * A static front end that builds download tasks for the core download manager and answers their
 * state. Single files are saved by url hash in the shared Download cache folder, or under a key
 * the caller gives. File lists are saved by url hash inside a folder the caller gives. Every task
 * carries the update version code and url and runs on ThreadPool's download executor. A state
 * query must use the same key generator as the download it checks, or it looks at a different
 * path. It also shows a dialog that opens this app's market page.
 */
package com.prisario.photoeditor.model.download;

import android.app.Activity;
import android.content.DialogInterface;

import download.DownloadListener;
import download.Downloader;
import download.ListDownloadTask;
import download.SingleDownloadTask;
import download.UrlResolver;
import app.resources.StringRes;

import app.editor.StoragePaths;
import com.mirezo.library.AppUtils;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.thread.ThreadPool;

import java.util.List;

public class DownloadHelper {

    /**
     * Resolved once at class load; HashKeyGenerator and the folder paths in DownloadUrls build on
     * it.
     */
    public static String downloadDirName = StoragePaths.joinRootPath("Download");

    /**
     * Created on first use by getKeyGenerator, then shared by every url-hash download and lookup.
     */
    private static UrlResolver keyGenerator;
    /**
     * Handed to each new task through setPriorityAndTag until setUpdateConfig replaces them; tasks
     * already built keep the values they were given.
     */
    private static int updateVersionCode = 215;
    private static String updateXmlUrl = "https://app-update.example/photoeditor/app_update.xml";

    public static int getFileStatus(String url, String key) {
        // Uses the key itself as the save path, so it must be the same key that was passed to
        // downloadFileWithKey.
        return Downloader.enqueueUrl(url, new FixedKeyGenerator(key));
    }

    public static UrlResolver getKeyGenerator() {
        if (keyGenerator == null) {
            keyGenerator = new HashKeyGenerator();
        }
        return keyGenerator;
    }

    public static String getCachePath(String url) {
        // The same path that downloadFile writes this url to.
        return getKeyGenerator().resolveUrl(url);
    }

    public static int getListFileStatus(String baseUrl, String downloadDirPath, List<String> list) {
        // Each list entry goes through a DirHashKeyGenerator on the folder, matching how
        // downloadFiles saves it.
        return Downloader.enqueueUrls(baseUrl, list, new DirHashKeyGenerator(downloadDirPath));
    }

    public static int getDownloadState(String url) {
        return Downloader.enqueueUrl(url, getKeyGenerator());
    }

    public static void downloadFile(String url, DownloadListener listener) {
        SingleDownloadTask downloadTask = new SingleDownloadTask();
        downloadTask.setUrl(url);
        // Shares the url-hash generator with getDownloadState and getCachePath, so those see this
        // file.
        downloadTask.setUrlResolver(getKeyGenerator());
        downloadTask.setListener(listener);
        downloadTask.setPriorityAndTag(updateVersionCode, updateXmlUrl);
        downloadTask.setExecutor(ThreadPool.getDownloadExecutor());
        Downloader.submitTask(downloadTask);
    }

    public static void downloadFileWithKey(String urlStr, String key, boolean notificationEnabled, DownloadListener listener) {
        SingleDownloadTask downloadTask = new SingleDownloadTask();
        downloadTask.setUrl(urlStr);
        downloadTask.setEnabled(notificationEnabled);
        downloadTask.setUrlResolver(new FixedKeyGenerator(key));
        downloadTask.setListener(listener);
        downloadTask.setPriorityAndTag(updateVersionCode, updateXmlUrl);
        downloadTask.setExecutor(ThreadPool.getDownloadExecutor());
        Downloader.submitTask(downloadTask);
    }

    public static void downloadFiles(String baseUrl, List<String> urlList, long totalSize,
                                     String downloadDirPath, DownloadListener listener) {
        ListDownloadTask downloadTask = new ListDownloadTask();
        downloadTask.setId(baseUrl);
        downloadTask.setUrls(urlList);
        downloadTask.setUrlResolver(new DirHashKeyGenerator(downloadDirPath));
        downloadTask.setTotalSize(totalSize);
        downloadTask.setListener(listener);
        downloadTask.setPriorityAndTag(updateVersionCode, updateXmlUrl);
        downloadTask.setExecutor(ThreadPool.getDownloadExecutor());
        Downloader.submitTask(downloadTask);
    }

    /**
     * Cancels the task started for url; its listener hears the end of the cancelled task.
     */
    public static void cancelDownload(String url, DownloadListener listener) {
        Downloader.getEngine().cancelTask(url);
    }

    public static void setUpdateConfig(int versionCode, String versionUrl) {
        // Applies only to tasks created after this call.
        DownloadHelper.updateVersionCode = versionCode;
        DownloadHelper.updateXmlUrl = versionUrl;
    }

    public static void showUpdateDialog(final Activity activity) {
        CommenMaterialDialog.MaterialDialogParams builder = CommenMaterialDialog.MaterialDialogParams.createParams(activity);
        builder.tag = "UpdateVersion";
        builder.title = activity.getString(StringRes.update_title);
        builder.message = activity.getString(StringRes.update_message);
        builder.positiveText = activity.getString(StringRes.update_confirm);
        builder.negativeText = activity.getString(StringRes.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes every open dialog before opening the market link for this app's package
                // name.
                CommenBaseDialog.dismissAll();
                AppUtils.openPlayStoreUrl(activity, AppUtils.buildPlayStoreUrl(activity.getPackageName()));
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, builder);
    }
}
