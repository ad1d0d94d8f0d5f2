package app.gallery.util2;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextFormatUtils {
    // Returns the list of forbidden characters if the name contains any, otherwise null.
    public static String sanitizeName(String name) {
        Matcher matcher = Pattern.compile("[\\[\\\\/:*?\".<>|\\]]").matcher(name);
        // find() alone would be enough; matches() only succeeds for a name that is a single
        // forbidden character.
        if (matcher.matches() || matcher.find()) {
            return "[\\\"/|:*?.<>]";
        }
        return null;
    }

    public static String formatCount(int count) {
        return new DecimalFormat("#,###").format(count);
    }
}
