/*
 * Contract for performing one download, given a cancel check and progress listener, returning an
 * int result.
 */
package app.download;

import com.mirezo.library.CancelCheck;

/**
 * 网络框架和请求结果的处理
 */
public interface DownloadRunner {
    int execute(DownloadConfig request, CancelCheck cancel, ProgressListener progressListener);
}
