package animation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date pattern the editor's saved pictures are named by, e.g. "20240131_154502".
 */
public abstract class Downloader {

    /**
     * A new instance each call, since saves run on background threads and a SimpleDateFormat is
     * not safe to share between them.
     */
    public static DateFormat getDateFormat() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    }
}
