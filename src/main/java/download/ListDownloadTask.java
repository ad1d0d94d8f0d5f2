/*
 * Fluent builder for a task that downloads a list of urls as one unit; each setter returns this
 * for chaining.
 */
package download;

import java.util.List;
import java.util.concurrent.Executor;

public class ListDownloadTask extends DownloadTask {
    private List<String> urls;

    /**
     * The total byte size of all urls; 0 when unknown, and progress then counts files.
     */
    private long size;

    public ListDownloadTask setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    @Override
    public DownloadListener getListener() {
        return listener;
    }

    public long getLength() {
        return size;
    }

    public ListDownloadTask setTotalSize(long size) {
        this.size = size;
        return this;
    }

    public List<String> getUrls() {
        return urls;
    }

    public ListDownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public ListDownloadTask setUrlResolver(UrlResolver urlResolver) {
        this.urlResolver = urlResolver;
        return this;
    }

    public ListDownloadTask setId(String id) {
        this.taskId = id;
        return this;
    }

    @Override
    public String getId() {
        // Without an explicit id, the id is the hash of the url list, computed once and kept, so a
        // later setUrls leaves it unchanged and equal lists share an id; urls must be set first,
        // or this throws NullPointerException.
        if (taskId == null) {
            taskId = String.valueOf(urls.hashCode());
        }
        return taskId;
    }

    public ListDownloadTask setUrls(List<String> urls) {
        this.urls = urls;
        return this;
    }

    public ListDownloadTask setPriorityAndTag(int priority, String tag) {
        this.priority = priority;
        this.tag = tag;
        return this;
    }

}
