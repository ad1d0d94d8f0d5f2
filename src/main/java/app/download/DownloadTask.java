/*
 * Runs one URL download on an executor thread and relays its lifecycle to the engine on the main
 * looper. The constructor takes the runner from the config's factory, wrapping it in
 * FallbackDownloader when the config has a tag. run posts a start message, blocks in
 * runner.execute with the shared cancel signal and this object as the progress listener, then
 * posts the end result. Every message carries this instance, so the engine can discard reports
 * from runners it no longer tracks. Posting through one Handler keeps start, progress and end in
 * the order they were sent.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.CancelCheck;
import com.mirezo.library.Logger;
import com.mirezo.library.ToastUtils;

import download.DownloadEngine;

/**
 * 下载的具体逻辑
 */
final class DownloadTask implements Runnable, ProgressListener {

    private final Handler mainHandler;
    private final DownloadRunner runner;
    private final DownloadEngine downloader;
    private final DownloadConfig request;
    private final CancelCheck cancelSignal;
    private boolean running;

    private DownloadTask(DownloadEngine Downloader, DownloadConfig DownloadRequest) {
        this.downloader = Downloader;
        // Created as a CancelSignal, so cancel also cancels any OkHttp Call registered on it.
        this.cancelSignal = new CancelSignal();
        request = DownloadRequest;
        mainHandler = new Handler(Looper.getMainLooper());
        if (DownloadRequest.getTag() == null) {
            runner = DownloadRequest.getRunner().createRunner();
        } else {//使用了backup
            runner = new FallbackDownloader(DownloadRequest.getRunner().createRunner(), DownloadRequest.getRetryCount(), DownloadRequest.getTag());
        }
    }

    public static DownloadTask create(DownloadEngine downloader, DownloadConfig downloadRequest) {
        if (downloadRequest.getUrl() == null)
            throw new NullPointerException("DownloadTask : DownloadUrl cannot be null");
        if (downloadRequest.getFilePath() == null)
            throw new NullPointerException("DownloadTask : DownloadSaveFilePath cannot be null");
        // A positive content length only shows a warning toast; creation continues normally.
        if (downloadRequest.getContentLength() > 0)
            ToastUtils.showShortToast(AppContextHolder.getInstance().getContext(), "正在使用弱网环境,请在正式版时取消此操作");

        return new DownloadTask(downloader, downloadRequest);
    }

    public void cancel() {
        cancelSignal.cancel();
    }

    public boolean isCancelled() {
        return cancelSignal.isCancelled();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The engine sets this before handing the task to an executor, so a second start of the same
     * object is skipped.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void onDownloadProgress(final String url, final long currCount, final long totalCount) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloader.reportProgress(url, currCount, totalCount, DownloadTask.this);
            }
        });
    }

    /**
     * 开始下载任务,通知下载的情况.
     */
    @Override
    public void run() {
        notifyStart(request.getUrl());//先通知调用者开始了任务,开始处理了
        // Blocks this worker thread until the runner returns; the int result goes to notifyState
        // unchanged.
        int result = runner.execute(request, cancelSignal, this);

        if (Logger.debug) Log.i("Downloader", "onDownloadEnd url:" + request.getUrl() + " result :" + result);

        notifyEnd(request.getUrl(), result);
    }

    @Override
    public String toString() {
        return "DownloadTask{"
                + "mDownloadUrl=" + request.getUrl() +
                '}';
    }

    private void notifyEnd(final String url, final int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloader.notifyState(url, errorCode, DownloadTask.this);
            }
        });
    }

    private void notifyStart(final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloader.putTag(url, DownloadTask.this);
            }
        });
    }
}
