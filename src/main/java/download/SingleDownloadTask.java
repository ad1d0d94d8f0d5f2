/*
 * Fluent builder for a task that downloads one url; each setter returns this for chaining.
 */
package download;

import java.util.concurrent.Executor;

public class SingleDownloadTask extends DownloadTask {
    private String url;

    public String getUrl() {
        return url;
    }

    public SingleDownloadTask setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    @Override
    public DownloadListener getListener() {
        return listener;
    }

    public SingleDownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public SingleDownloadTask setUrlResolver(UrlResolver urlResolver) {
        this.urlResolver = urlResolver;
        return this;
    }


    public SingleDownloadTask setEnabled(boolean enabled) {
        this.type = (enabled ? 1 : 0);
        return this;
    }


    public SingleDownloadTask setId(String id) {
        this.taskId = id;
        return this;
    }

    @Override
    public String getId() {
        // Falls back to the url when no id was set.
        return taskId != null ? taskId : url;
    }

    public SingleDownloadTask setUrl(String url) {
        this.url = url;
        // The url becomes the id only if none is set yet; a later setId still replaces it.
        if (taskId == null) {
            taskId = url;
        }
        return this;
    }

    public SingleDownloadTask setPriorityAndTag(int priority, String tag) {
        this.priority = priority;
        this.tag = tag;
        return this;
    }

}
