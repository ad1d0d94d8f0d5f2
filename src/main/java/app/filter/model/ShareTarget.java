package app.filter.model;

/**
 * One config of the editor: the name of its JSON or XML (also its asset path when it ships with
 * the app), and for a downloadable config the URL and backup URL it comes from, plus the archive
 * (name, URL, backup URL) that holds it as a fallback. The single-argument constructor sets only
 * the name.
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
     * Takes every field in order; any argument may be null and is stored as given.
     */
    public ShareTarget(String configName, String configUrl, String configBackupUrl, String archiveName, String archiveUrl, String archiveBackupUrl) {
        this.configName = configName;
        this.configUrl = configUrl;
        this.configBackupUrl = configBackupUrl;
        this.archiveName = archiveName;
        this.archiveUrl = archiveUrl;
        this.archiveBackupUrl = archiveBackupUrl;
    }
}
