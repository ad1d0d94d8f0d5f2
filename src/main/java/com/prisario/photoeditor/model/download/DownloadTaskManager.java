package com.prisario.photoeditor.model.download;

/**
 * Remembers the download the user asked for last, so that an item whose download finishes is
 * applied only while no newer one has been asked for since.
 */
public class DownloadTaskManager {

    private static final DownloadTaskManager instance = new DownloadTaskManager();

    private volatile String pendingUrl;

    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        return instance;
    }

    /**
     * Marks url as the latest download the user started.
     */
    public void setPending(String url) {
        pendingUrl = url;
    }

    public boolean isPending(String url) {
        return url != null && url.equals(pendingUrl);
    }
}
