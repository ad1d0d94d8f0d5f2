/*
 * Static entry point that routes every call to one DownloadEngine, a DownloadManager created on
 * first use; listener, queue and submit calls create it if needed.
 */
package download;

import java.util.List;

import app.download.DownloadManager;

public abstract class Downloader {
    private static volatile DownloadEngine engine;

    public static void addListener(DownloadListener downloadListener) {
        getEngine().addListener(downloadListener);
    }

    /**
     * Double-checked init; engine is volatile, so other threads see only a fully built instance.
     */
    public static DownloadEngine getEngine() {
        // Two null checks: the unlocked one skips synchronization once the engine exists, and the
        // locked one stops two racing threads from each building an engine.
        if (engine == null) {
            synchronized (Downloader.class) {
                if (engine == null) {
                    engine = new DownloadManager();
                }
            }
        }
        return engine;
    }

    public static int enqueueUrls(String tag, List<String> list, UrlResolver urlResolver) {
        return getEngine().enqueueUrls(tag, list, urlResolver);
    }

    public static int enqueueUrl(String url, UrlResolver urlResolver) {
        // The url doubles as the task id.
        return getEngine().enqueueUrl(url, url, urlResolver);
    }

    public static void submitTask(DownloadTask downloadTask) {
        getEngine().submitTask(downloadTask);
    }

    public static void cancelAll() {
        // Does nothing when no engine exists yet, rather than creating one just to cancel.
        if (engine != null) {
            getEngine().cancelAll();
        }
    }

    public static void removeListener(DownloadListener downloadListener) {
        getEngine().removeListener(downloadListener);
    }

    public static void enqueueNamed(String name, String taskId, DownloadListener downloadListener) {
        getEngine().enqueueNamed(name, taskId, downloadListener);
    }

    public static void enqueueWithListener(String name, DownloadListener downloadListener) {
        enqueueNamed(name, null, downloadListener);
    }
}
