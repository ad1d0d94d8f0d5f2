/*
 * Common settings for one download request, read by the engine through getters: priority, tag,
 * retry limit, timeouts, executor, url resolver and listener, with subclasses supplying the id and
 * listener.
 */
package download;

import java.util.concurrent.Executor;

import app.download.RunnerFactory;
import task.ThreadPools;

public abstract class DownloadTask {
    protected int type;
    protected int priority;
    protected int maxRetry = 1;
    protected int readTimeout = 30000;
    protected int connectTimeout = 15000;
    protected long startTime;
    protected RunnerFactory requestHandler;
    protected String tag;
    protected boolean enabled = true;
    protected Executor executor;
    protected UrlResolver urlResolver;
    protected DownloadListener listener;
    protected String taskId;

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getPriority() {
        return priority;
    }

    public RunnerFactory getRequestHandler() {
        return requestHandler;
    }

    public Executor getExecutor() {
        // A task without its own executor falls back to the shared network executor, which is then
        // kept in the field.
        if (executor == null) {
            executor = ThreadPools.getNetExecutor();
        }
        return executor;
    }

    public UrlResolver getUrlResolver() {
        return urlResolver;
    }


    public abstract String getId();

    public abstract DownloadListener getListener();

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getType() {
        return type;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public long getStartTime() {
        return startTime;
    }


    /**
     * No fallback interceptor by default; a subclass may override this to supply one.
     */
    public RequestInterceptor getFallback() {
        return null;
    }


    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
