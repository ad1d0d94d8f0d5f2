/*
 * A Glide cache key built only from a file's last-modified time, used as a request signature so
 * that cached images are invalidated when the file changes. The digest input, equals and hashCode
 * all depend on that single long, which keeps disk and memory cache lookups consistent.
 */
package com.prisario.camerapro.utils;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class FileModifiedKey implements Key {
    private final long lastModified;

    public FileModifiedKey(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        ByteBuffer buffer = ByteBuffer.allocate(12);
        // ByteBuffer writes big-endian by default, so the same time always gives the same digest
        // input.
        buffer.putLong(lastModified);
        messageDigest.update(buffer.array());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && FileModifiedKey.class == o.getClass()) {
            FileModifiedKey that = (FileModifiedKey) o;
            return lastModified == that.lastModified;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, the same value Long.hashCode gives.
        return (int) (lastModified ^ (lastModified >>> 32));
    }
}
