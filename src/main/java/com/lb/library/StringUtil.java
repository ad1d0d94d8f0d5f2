package com.lb.library;

/**
 * Null-safe string comparison.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** Both null, or equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
