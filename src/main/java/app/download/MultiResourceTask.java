/*
 * Tracks one tag-level task spanning several URLs. It ends when every URL has succeeded, or as
 * soon as one URL fails. Progress is summed in bytes when a total size is known; otherwise each
 * URL gets a share of 1000 units.
 */
package app.download;

import download.DownloadEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiResourceTask extends AbstractDownloadTask {

    private final boolean countBasedProgress;
    private final Set pendingUrls;
    private int pendingCount;
    private double progressFraction;

    public MultiResourceTask(DownloadEngine downloader, String tag, List urls, long totalSizeBytes) {
        super(downloader, tag);
        this.pendingCount = urls.size();
        this.pendingUrls = new HashSet(urls);

        // With no size, 3 URLs give a totalSize of 3000. A report of 50 out of 200 adds 250 units,
        // and each report without a total adds 1.
        if (totalSizeBytes == 0) {
            this.totalSize = pendingCount * 1000L;
            this.countBasedProgress = true;
        } else {
            this.totalSize = totalSizeBytes;
            this.countBasedProgress = false;
        }
    }

    @Override
    public List getUrlList() {
        return new ArrayList(pendingUrls);
    }

    @Override
    public void notifyEnd(String url, int result) {
        // pendingUrls is never shrunk, so a URL reported twice is counted twice; an ended task
        // counts no more.
        if (state == 3 || !pendingUrls.contains(url)) return;

        pendingCount--;
        // A success with URLs still outstanding only counts down; with 3 URLs, the task ends with
        // result 0 after the third success.
        if (result == 0 && pendingCount != 0) return;

        state = 3;
        this.result = result;
        if (listener != null) listener.onDownloadEnd(tag, result);
        owner.setStatus(tag, this.result);

        if (result != 0) {
            // On failure, the owner pauses the remaining URLs of this tag.
            owner.pauseTask(tag);
        }
    }

    @Override
    public void notifyStart(String url) {
        // Fires only while state is 1, so URLs starting after the first do not repeat
        // onDownloadStart.
        if (pendingUrls.contains(url) && state == 1) {
            state = 2;
            if (listener != null) listener.onDownloadStart(tag);
            owner.cancelTask(tag);
        }
    }

    @Override
    public void onDownloadProgress(String url, long currCount, long totalCount) {
        if (state == 3 || !pendingUrls.contains(url)) return;

        if (countBasedProgress) {
            if (totalCount > 0) {
                progressFraction += (double) currCount / totalCount * 1000.0;
            } else {
                progressFraction += 1;
            }

            currentSize = (long) progressFraction;
        } else {
            // In byte mode each report's currCount is added, so it is treated as a delta.
            currentSize += currCount;
        }

        if (currentSize > totalSize) currentSize = totalSize;
        if (listener != null) listener.onDownloadProgress(tag, currentSize, totalSize);
        owner.updateProgress(tag, currentSize, totalSize);
    }
}
