/*
 * Receives progress for one URL; DownloadTask forwards these reports to the engine.
 */
package app.download;

public interface ProgressListener {
    void onDownloadProgress(String url, long progress, long maxProgress);
}
