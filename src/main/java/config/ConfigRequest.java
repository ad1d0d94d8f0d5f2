/*
 * An immutable request that ConfigManager reads on each load. The Builder gathers the fields
 * through chained setters, and build copies them into a new request, so setting the same Builder
 * again later leaves requests already built unchanged.
 */
package config;

import archive.ArchiveLoader;
import archive.ArchiveReader;

/**
 * What one config load needs: its name (the key of its local copy), how the config and its
 * archive are found and read, which server set to ask, and who hears the results.
 */
public class ConfigRequest {
    private final String name;
    private final ConfigLoader loader;
    /**
     * May be null, and then ConfigManager skips every archive step; the archive is also read only
     * while archiveReader is set, and it is downloaded only when the archive name is not null.
     */
    private final ArchiveLoader archiveLoader;
    private final ArchiveReader archiveReader;
    /**
     * Passed to each url getter of the loader and the archive loader to pick the server set; false
     * unless the Builder set it.
     */
    private final boolean bigData;
    /**
     * May be null, in which case the results are dropped; otherwise it can hear two results per
     * load, the device copy first and then the server answer.
     */
    private final ConfigListener listener;

    private ConfigRequest(Builder builder) {
        this.name = builder.name;
        this.loader = builder.loader;
        this.archiveLoader = builder.archiveLoader;
        this.archiveReader = builder.archiveReader;
        this.bigData = builder.bigData;
        this.listener = builder.listener;
    }

    public String getName() {
        return name;
    }

    public ConfigLoader getLoader() {
        return loader;
    }

    public ArchiveLoader getArchiveLoader() {
        return archiveLoader;
    }

    public ArchiveReader getArchiveReader() {
        return archiveReader;
    }

    public boolean isBigData() {
        return bigData;
    }

    public ConfigListener getListener() {
        return listener;
    }

    public static class Builder {
        private String name;
        private ConfigLoader loader;
        private ArchiveLoader archiveLoader;
        private ArchiveReader archiveReader;
        private boolean bigData;
        private ConfigListener listener;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLoader(ConfigLoader loader) {
            this.loader = loader;
            return this;
        }

        public Builder setArchiveLoader(ArchiveLoader archiveLoader) {
            this.archiveLoader = archiveLoader;
            return this;
        }

        public Builder setArchiveReader(ArchiveReader archiveReader) {
            this.archiveReader = archiveReader;
            return this;
        }

        public Builder setBigData(boolean bigData) {
            this.bigData = bigData;
            return this;
        }

        public Builder setListener(ConfigListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A request needs a name and a config loader.
         */
        public ConfigRequest build() {
            // Only the name and the loader are checked; the archive loader, the archive reader and
            // the listener are all optional.
            if (name == null || loader == null) {
                throw new IllegalStateException("ConfigRequest needs a name and a loader");
            }
            return new ConfigRequest(this);
        }
    }
}
