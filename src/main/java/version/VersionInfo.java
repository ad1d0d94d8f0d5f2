/*
 * Holder for a fetched version code; it stays 0 by default, which VersionChecker ignores.
 */
package version;

public class VersionInfo {
    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
