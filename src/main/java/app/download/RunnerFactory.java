/*
 * Creates a DownloadRunner; DownloadTask calls it once per task through DownloadConfig.getRunner.
 */
package app.download;

public interface RunnerFactory {

    DownloadRunner createRunner();
}
