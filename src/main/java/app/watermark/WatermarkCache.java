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

    /**
     * Removes the entry it reads, so a second call for the same key returns 0 until setCount runs
     * again.
     */
    public static int takeCount(String str) {
        Integer num = (Integer) pendingCounts.remove(str);
        return num == null ? 0 : num.intValue();
    }

    /**
     * One resolver per folder name is created lazily and reused; the map is static and not
     * synchronized, so calls are expected from one thread.
     */
    public static UrlResolver sourceFor(String str) {
        Map map = watermarkSources;
        UrlResolver urlResolver = (UrlResolver) map.get(str);
        if (urlResolver == null) {
            urlResolver = new FolderWatermarkSource(str);
            map.put(str, urlResolver);
        }
        return urlResolver;
    }

    public static String resolveWatermark(String str, String str2) {
        return sourceFor(str2).resolveUrl(str);
    }

    public static int checkWatermark(String str, String str2) {
        return Downloader.enqueueUrl(str, sourceFor(str2));
    }

    public static String watermarkFolder() {
        return FileUtil.getAppFilesPath() + "watermark";
    }

    /**
     * A null item gives an empty string, not null; previews always resolve under the "watermark"
     * folder.
     */
    public static String watermarkPath(WatermarkItem watermarkItem) {
        return watermarkItem != null ? resolveWatermark(watermarkItem.getPreview(), "watermark") : "";
    }

    public static void setCount(String str, int i10) {
        pendingCounts.put(str, i10);
    }

    /**
     * The task id is the folder name followed by the URL; removeTask builds the same id, so both
     * must be given the same pair.
     */
    public static void submitTask(String str, String str2, DownloadListener downloadListener) {
        Downloader.submitTask(new SingleDownloadTask().setId(str2 + str).setUrl(str).setUrlResolver(sourceFor(str2)).setListener(downloadListener).setExecutor(ThreadPools.getNetImageExecutor()));
    }

    public static void removeTask(String str, String str2, DownloadListener downloadListener) {
        Downloader.enqueueWithListener(str2 + str, downloadListener);
    }
}
