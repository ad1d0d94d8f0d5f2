/*
 * Callbacks for a task's start, progress as current and total length, and end.
 */
package download;

public interface DownloadListener {
    void onDownloadEnd(String task, int exception);

    void onDownloadProgress(String task, long len, long all);

    void onDownloadStart(String task);
}
