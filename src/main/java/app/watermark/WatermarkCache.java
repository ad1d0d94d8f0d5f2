/*
 * Static bookkeeping for watermark downloads. sourceFor keeps one FolderWatermarkSource per folder
 * name, created on first request, and every resolve, enqueue and submit goes through it, so a URL
 * always maps to the same local path for a given folder. pendingCounts holds one number per URL,
 * stored by setCount and read once and cleared by takeCount. Both maps are plain HashMaps without
 * synchronization.
 */
package app.watermark;

import com.prisario.camera.watermark.WatermarkItem;
import com.mirezo.library.FileUtil;

import java.util.HashMap;
import java.util.Map;

import download.DownloadListener;
import download.Downloader;
import download.SingleDownloadTask;
import download.UrlResolver;
import task.ThreadPools;

public abstract class WatermarkCache {
    private static final Map watermarkSources = new HashMap();
    private static final Map pendingCounts = new HashMap();

    public static int takeCount(String url) {
        Integer num = (Integer) pendingCounts.remove(url);
        // A count that is missing or was already taken reads as 0.
        return num == null ? 0 : num.intValue();
    }

    public static UrlResolver sourceFor(String folderName) {
        UrlResolver urlResolver = (UrlResolver) watermarkSources.get(folderName);
        if (urlResolver == null) {
            urlResolver = new FolderWatermarkSource(folderName);
            watermarkSources.put(folderName, urlResolver);
        }
        return urlResolver;
    }

    public static String resolveWatermark(String url, String folderName) {
        return sourceFor(folderName).resolveUrl(url);
    }

    public static int checkWatermark(String url, String folderName) {
        return Downloader.enqueueUrl(url, sourceFor(folderName));
    }

    /**
     * This is the same "watermark" folder that watermarkPath resolves into.
     */
    public static String watermarkFolder() {
        return FileUtil.getAppFilesPath() + "watermark";
    }

    public static String watermarkPath(WatermarkItem watermarkItem) {
        // A null item gives an empty string instead of a path.
        return watermarkItem != null ? resolveWatermark(watermarkItem.getPreview(), "watermark") : "";
    }

    public static void setCount(String url, int count) {
        pendingCounts.put(url, count);
    }

    public static void submitTask(String url, String folderName, DownloadListener downloadListener) {
        // The task id is the folder name plus the URL, so the same URL in two folders makes two
        // tasks; the task runs on the network image executor.
        Downloader.submitTask(new SingleDownloadTask().setId(folderName + url).setUrl(url).setUrlResolver(sourceFor(folderName)).setListener(downloadListener).setExecutor(ThreadPools.getNetImageExecutor()));
    }

    public static void removeTask(String url, String folderName, DownloadListener downloadListener) {
        // Uses the same folder-plus-URL id as submitTask to reach the task through
        // Downloader.enqueueWithListener.
        Downloader.enqueueWithListener(folderName + url, downloadListener);
    }
}
