// Stand-in for an obfuscated network settings type of a video ad SDK that can't be had: a named set of three
// timeouts (in milliseconds), built through ku.fm as app.config2.SdkConfig does.
package com.bytedance.sdk.component.ro.fm;

import java.util.concurrent.TimeUnit;

/**
 * A builder, ku.fm, converts each of three timeouts to milliseconds through TimeUnit; fm() builds
 * a ku, whose toString prints the name and timeouts.
 */
public class ku {
    private final String name;
    private final long connectTimeoutMillis;
    private final long readTimeoutMillis;
    private final long writeTimeoutMillis;

    private ku(fm builder) {
        name = builder.name;
        connectTimeoutMillis = builder.connectTimeoutMillis;
        readTimeoutMillis = builder.readTimeoutMillis;
        writeTimeoutMillis = builder.writeTimeoutMillis;
    }

    @Override
    public String toString() {
        return name + "{connect=" + connectTimeoutMillis + "ms, read=" + readTimeoutMillis + "ms, write="
                + writeTimeoutMillis + "ms}";
    }

    public static class fm {
        private final String name;
        private long connectTimeoutMillis;
        private long readTimeoutMillis;
        private long writeTimeoutMillis;

        public fm(String name) {
            this.name = name;
        }

        public fm fm(long timeout, TimeUnit unit) {
            connectTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public fm ro(long timeout, TimeUnit unit) {
            readTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public fm lb(long timeout, TimeUnit unit) {
            writeTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public ku fm() {
            return new ku(this);
        }
    }
}
