/*
 * Mutable holder for one URL download's parameters. DownloadManager fills it through chained
 * setters, each of which returns this, and DownloadTask and its runner then read it. getRunner
 * supplies a new HttpDownloaderFactory whenever no factory was set. getTempFilePath derives a
 * sibling path by appending .tmp to the target path.
 */
package app.download;

import download.RequestInterceptor;

public class DownloadConfig {
    private String filePath;
    private int priority;
    private long contentLength;
    private String url;
    private int timeoutMs;
    private String tag;
    private int retryCount;
    private int bufferSize;
    private RunnerFactory runnerFactory;
    private int fallbackLevel;
    private boolean resumable;


    /**
     * DownloadTask passes this value to FallbackDownloader when the config has a tag.
     */
    public int getRetryCount() {
        return retryCount;
    }

    public RunnerFactory getRunner() {
        // Returns a new default factory on every call when none was set; DownloadTask calls this
        // once per task.
        return runnerFactory == null ? new HttpDownloaderFactory() : runnerFactory;
    }

    public String getUrl() {
        return url;
    }

    public int getPriority() {
        return priority;
    }

    public int getTimeout() {
        return timeoutMs;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTempFilePath() {
        // For example "a.zip" gives "a.zip.tmp". String.format renders a null filePath as
        // "null.tmp", so a path must be set before this is used.
        return String.format("%s.tmp", filePath);
    }

    public long getContentLength() {
        return contentLength;
    }

    public RequestInterceptor getInterceptor() {
        return null;
    }

    public String getTag() {
        return tag;
    }

    public boolean isResumable() {
        return resumable;
    }

    public DownloadConfig setResumable(boolean resumable) {
        this.resumable = resumable;
        return this;
    }

    public DownloadConfig setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    public DownloadConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public DownloadConfig setRunnerFactory(RunnerFactory runnerFactory) {
        this.runnerFactory = runnerFactory;
        return this;
    }

    public DownloadConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadConfig setFallbackLevel(int fallbackLevel) {
        this.fallbackLevel = fallbackLevel;
        return this;
    }

    public DownloadConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public DownloadConfig setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public DownloadConfig setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DownloadConfig setContentLength(long contentLength) {
        this.contentLength = contentLength;
        return this;
    }

    public DownloadConfig setInterceptor(RequestInterceptor interceptor) {
        return this;
    }

    public DownloadConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

}
