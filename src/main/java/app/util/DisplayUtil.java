/*
 * Display helpers: a clamped integer percentage, an mm:ss timer string, and system UI visibility
 * flags chosen by API level.
 */
package app.util;

import android.os.Build;
import android.view.View;

public abstract class DisplayUtil {
    /**
     * Read once when the class loads and used to choose the flag set in setImmersive.
     */
    private static final int sdkInt = Build.VERSION.SDK_INT;

    /**
     * Returns value as a whole percent of total, clamped to 0..100; a zero or negative total gives 0.
     * Example: percent(1, 3) truncates 33.3 to 33.
     */
    public static int percent(long value, long total) {
        return Math.min(Math.max(0, total > 0 ? (int) (((value * 1.0) / total) * 100.0) : 0), 100);
    }

    public static String formatTime(long millis) {
        StringBuilder builder = new StringBuilder();
        // Minutes are not capped at 60; for example, 3725000 ms gives 62 minutes and "62:05".
        long minutes = millis / 1000 / 60;
        // Keeps only the seconds within the current minute; for example, 125000 ms gives 5.
        long seconds = millis % 3600000 % 60000 / 1000;
        // Pads to two digits, so 2 minutes becomes "02" and 0 becomes "00".
        if (minutes >= 10) {
            builder.append(minutes);
        } else if (minutes > 0) {
            builder.append(0);
            builder.append(minutes);
        } else {
            builder.append(0);
            builder.append(0);
        }
        builder.append(":");
        if (seconds >= 10) {
            builder.append(seconds);
        } else if (seconds > 0) {
            builder.append(0);
            builder.append(seconds);
        } else {
            builder.append(0);
            builder.append(0);
        }
        return builder.toString();
    }

    public static void setImmersive(View view, boolean immersive) {
        if (view == null)
            return;
        // true clears the hiding flags so the bars show; false hides them.
        if (immersive) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }
}
