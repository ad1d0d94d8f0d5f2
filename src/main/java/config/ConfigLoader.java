package config;

import java.io.InputStream;

/**
 * Names one config file, where the server keeps it, and how its content is read.
 */
public abstract class ConfigLoader {

    /**
     * The file name of the config, inside its archive and in the local copy.
     */
    protected abstract String getName();

    protected abstract String getUrl(boolean isBigData);

    /**
     * Asked when the first url fails; null means there is no second server.
     */
    protected abstract String getBackupUrl(boolean isBigData);

    protected abstract Object parse(InputStream fileStream) throws Exception;
}
