/*
 * Contract of the download engine: it queues single urls, url lists, named entries and prebuilt
 * tasks, cancels or pauses them by task id, attaches tags and status codes, and pushes state and
 * progress to registered listeners.
 */
package download;

import java.util.List;

public interface DownloadEngine {

    void addListener(DownloadListener downloadListener);

    void cancelAll();

    void cancelTask(String taskId);

    int enqueueUrl(String taskId, String url, UrlResolver urlResolver);

    int enqueueUrls(String tag, List<String> list, UrlResolver urlResolver);

    void notifyState(String taskId, int state, Object data);

    void pauseTask(String taskId);

    void putTag(String taskId, Object tag);

    void removeListener(DownloadListener downloadListener);

    void reportProgress(String taskId, long current, long total, Object data);

    void setStatus(String taskId, int status);

    void submitTask(DownloadTask downloadTask);

    void updateProgress(String taskId, long current, long total);

    void enqueueNamed(String name, String taskId, DownloadListener downloadListener);
}
