package com.mirezo.library;

/**
 * Null-safe comparisons and number parsing for values read from files, settings and servers.
 */
public final class PatternHelper {

    private PatternHelper() {
    }

    /** Both null, or equal. */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Both present and equal: a missing value matches nothing. */
    public static boolean matches(String a, String b) {
        return a != null && a.equals(b);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** The whole number the text holds, or the default when it holds none. */
    public static int toInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String text, int defaultValue) {
        return toInt(text, defaultValue);
    }
}
