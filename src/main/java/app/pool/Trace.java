/*
 * Tracing and logging hooks that do nothing; endSection always returns -1.
 */
package app.pool;

/**
 * No-op tracing hooks.
 */
public abstract class Trace {
    public static void beginSection(String tag) {
    }

    public static int endSection(String tag) {
        return -1;
    }

    public static void flushLog() {
    }

    public static void setLevel(String tag, int level) {
    }

    public static void logDebug(String tag, Object arg1, Object arg2) {
    }

    public static void logWarning(String tag, Object arg1, Object arg2, Object arg3) {
    }
}
