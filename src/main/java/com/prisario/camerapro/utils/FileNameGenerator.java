/*
 * Builds timestamp file names from a SimpleDateFormat pattern. It keeps the last returned name in
 * static state so it can add a numeric suffix when a name repeats.
 */
package com.prisario.camerapro.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileNameGenerator {
    /**
     * The quotes make IMG a literal; the rest formats to date and time down to the second.
     */
    public static String imageNameFormat = "'IMG'_yyyyMMdd_HHmmss";
    public static String videoNameFormat = "'VID'_yyyyMMdd_HHmmss";
    private static String lastName = "";
    private static int duplicateIndex = 0;

    public static String formatName(String pattern, long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        String name;
        // Two captures in the same second format to the same text, so the second call returns that
        // text with "_1" appended.
        if (sdf.format(time).equals(lastName)) {
            duplicateIndex += 1;
            name = lastName + "_" + duplicateIndex;
        } else {
            duplicateIndex = 0;
            name = sdf.format(time);
        }
        lastName = sdf.format(time);
        return name;
    }
}
