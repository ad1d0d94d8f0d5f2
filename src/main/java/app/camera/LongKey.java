/*
 * Glide cache key built from one long, used for disk-cache hashing and for key equality.
 */
package app.camera;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class LongKey implements Key {

    private final long value;

    public LongKey(long value) {
        this.value = value;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Writes the long big-endian into a 12-byte buffer and feeds the whole array to the
        // digest.
        messageDigest.update(ByteBuffer.allocate(12).putLong(value).array());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LongKey longKey = (LongKey) o;

        if (value != longKey.value) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 bits, the same way Long.hashCode does.
        return (int) (value ^ (value >>> 32));
    }
}
