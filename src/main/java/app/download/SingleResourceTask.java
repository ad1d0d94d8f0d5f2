/*
 * Tag-level task for exactly one URL that ignores messages for any other URL. On start, progress
 * and end it updates its state and size, calls its listener, then reports to the owner engine.
 */
package app.download;

import com.mirezo.library.CollectionUtil;

import download.DownloadEngine;

import java.util.List;

public class SingleResourceTask extends AbstractDownloadTask {

    private final String url;

    public SingleResourceTask(DownloadEngine downloader, String tag, String url) {
        super(downloader, tag);
        this.url = url;
    }

    @Override
    public List getUrlList() {
        return CollectionUtil.singletonList(url);
    }

    @Override
    public void notifyEnd(String url, int result) {
        if (!this.url.equals(url)) return;

        state = 3;
        this.result = result;
        if (listener != null) listener.onDownloadEnd(tag, result);
        owner.setStatus(tag, this.result);
    }

    @Override
    public void notifyStart(String url) {
        if (this.url.equals(url)) {
            state = 2;
            if (listener != null) listener.onDownloadStart(tag);
            owner.cancelTask(tag);
        }
    }

    @Override
    public void onDownloadProgress(String url, long currCount, long totalCount) {
        if (!this.url.equals(url)) return;

        currentSize += currCount;
        // The first report's total fixes totalSize when none was set: with totalSize 0 and
        // totalCount 5000, it becomes 5000. currentSize then accumulates and is capped at that
        // value.
        if (totalSize == 0) totalSize = totalCount;
        if (currentSize > totalSize) currentSize = totalSize;

        if (listener != null) listener.onDownloadProgress(tag, currentSize, totalCount);
        owner.updateProgress(tag, currentSize, totalSize);
    }
}
