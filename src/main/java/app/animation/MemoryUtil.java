package app.animation;

import android.os.Environment;
import android.os.StatFs;

/**
 * Room left for big bitmaps in this process, and free space on the shared storage.
 */
public final class MemoryUtil {

    private MemoryUtil() {
    }

    /** Bytes the heap can still grow by: the most it may reach less what is in use. */
    public static long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    public static long getFreeMemory() {
        return getAvailableMemory();
    }

    /** Free bytes on the shared external storage; 0 when it can't be read. */
    public static long getAvailableSpace() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }
}
