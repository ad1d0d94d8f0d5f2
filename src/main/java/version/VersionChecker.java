/*
 * Compares the installed version code with one fetched from a URL and caches the outcome in a
 * static status shared by all callers; a null URL answers 1 without touching status.
 */
package version;

import net.HttpRequester;

public abstract class VersionChecker {
    // 0没检测|1最新|2旧版本
    private static final Object lock = new Object();
    private static int status;

    public static int checkVersion(int versionCode,String url) {
        if (url == null) {
            return 1;
        }
        // Double-checked under the lock, so only one request runs at a time. A failed response or
        // one with a zero code leaves status at 0, so the next call retries. Example: installed
        // 120 against remote 125 stores 2.
        if (status == 0) {
            synchronized (lock) {
                if (status == 0) {
                    VersionInfo versionInfo = HttpRequester.request(url, 10000, 10000, new
                            XmlVersionParser());
                    if (versionInfo != null && versionInfo.getVersionCode() > 0) {
                        if (versionCode >= versionInfo.getVersionCode()) {
                            status = 1;
                        } else {
                            status = 2;
                        }
                    }
                }
            }
        }
        return status;
    }

    public static boolean isChecked() {
        return status != 0;
    }

}
