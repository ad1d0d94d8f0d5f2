/*
 * Wraps another DownloadRunner and lets VersionChecker override its result for the given level and
 * tag. Once the version has been checked, the check decides first: status 2 returns 2 without
 * downloading, 1 runs the delegate, anything else fails with 1. Before that, the delegate runs
 * first, and only a failure of 1 triggers a check that can turn the result into 2.
 */
package app.download;

import com.mirezo.library.CancelCheck;

import version.VersionChecker;

class FallbackDownloader implements DownloadRunner {

    private final DownloadRunner delegate;
    private final int level;
    private final String tag;

    public FallbackDownloader(DownloadRunner delegate, int level, String tag) {
        this.delegate = delegate;
        this.level = level;
        this.tag = tag;
    }

    @Override
    public int execute(DownloadConfig config, CancelCheck cancelCheck, ProgressListener listener) {
        if(VersionChecker.isChecked()){
            int status = VersionChecker.checkVersion(level, tag);
            switch (status) {
                case 2:
                    return 2;
                case 1:
                    return delegate.execute(config, cancelCheck, listener);
                default:
                    return 1;
            }
        }
        int ret = delegate.execute(config, cancelCheck, listener);
        if(ret == 1){
            int status = VersionChecker.checkVersion(level, tag);
            if(status == 2){
                return 2;
            }
        }
        return ret;
    }
}
