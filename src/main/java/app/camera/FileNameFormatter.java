/*
 * Formats capture file names from a date pattern and adds a suffix to repeats. When consecutive
 * calls produce the same base name B, they return B, B_1, B_2 and so on, and any different base
 * resets the counter. The state is static and shared by all three formats.
 */
package app.camera;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class FileNameFormatter {
    public static String imageNameFormat = "'IMG'_yyyyMMdd_HHmmss";
    public static String videoNameFormat = "'VID'_yyyyMMdd_HHmmss";
    public static String panoNameFormat = "'PANO'_yyyyMMdd_HHmmss";
    private static String lastName = "";
    private static String lastBaseName = "";
    private static int sameSecondCount;

    public static String formatName(String format, long date) {
        Format formatter = new SimpleDateFormat(format, Locale.getDefault());
        String baseName = formatter.format(date);
        if (baseName.equals(lastBaseName)) {
            sameSecondCount++;
            lastName = baseName + '_' + sameSecondCount;
        } else {
            sameSecondCount = 0;
            lastBaseName = baseName;
            lastName = baseName;
        }
        return lastName;
    }
}
