package archive;

/**
 * Names the zip archive that holds a config with its files, and where the server keeps it.
 */
public abstract class ArchiveLoader {

    public String getArchiveName() {
        return getName();
    }

    public String getArchiveUrl(boolean isBigData) {
        return getUrl(isBigData);
    }

    public String getArchiveBackupUrl(boolean isBigData) {
        return getBackupUrl(isBigData);
    }

    protected abstract String getName();

    protected abstract String getUrl(boolean isBigData);

    protected abstract String getBackupUrl(boolean isBigData);
}
