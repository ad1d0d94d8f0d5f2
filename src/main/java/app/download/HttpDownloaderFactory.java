/*
 * Supplies a new HttpDownloader for each createRunner call.
 */
package app.download;

public class HttpDownloaderFactory implements RunnerFactory {

    @Override
    public DownloadRunner createRunner() {
        return new HttpDownloader();
    }
}
