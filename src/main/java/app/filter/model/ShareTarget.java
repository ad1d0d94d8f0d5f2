package app.filter.model;

/**
 * One config of the editor: the name of its JSON or XML (also its asset path when it ships with
 * the app), and for a downloadable config the URL it comes from. Backup URL and archive (name, URL,
 * backup URL) are asked for by the loaders; no provider names them, so they stay null. The
 * single-argument constructor sets only the name.
 */
public class ShareTarget {

    private String configName;
    private String configUrl;
    private String configBackupUrl;
    private String archiveName;
    private String archiveUrl;
    private String archiveBackupUrl;

    public ShareTarget(String configName) {
        this.configName = configName;
    }

    public String getConfigName() {
        return configName;
    }

    /**
     * The asset path of a config that ships with the app: its name.
     */
    public String getPackageName() {
        return configName;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getConfigBackupUrl() {
        return configBackupUrl;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public String getArchiveUrl() {
        return archiveUrl;
    }

    public String getArchiveBackupUrl() {
        return archiveBackupUrl;
    }

    /**
     * A downloadable config as its providers give it: its name, the path of its local copy and its
     * URL, then the same three for its version file. The config comes from its URL, with no
     * second server and no archive; the loader keeps its own local copy.
     */
    public ShareTarget(String configName, String localPath, String configUrl, String versionName, String localVersionPath, String versionUrl) {
        this.configName = configName;
        this.configUrl = configUrl;
    }
}
