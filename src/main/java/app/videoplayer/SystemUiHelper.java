/*
 * Toggles single system UI visibility flags on an activity's decor view. Each setter reads the
 * current visibility and writes it back with one flag added or cleared, so any other flags already
 * set stay as they are.
 */
package app.videoplayer;

import android.app.Activity;
import android.view.View;

public abstract class SystemUiHelper {

    public static void addSystemUiFlags(Activity activity, int flags) {
        addSystemUiFlags(activity.getWindow().getDecorView(), flags);
    }

    /**
     * For example, with FULLSCREEN and LAYOUT_STABLE set, adding HIDE_NAVIGATION leaves all three
     * set.
     */
    public static void addSystemUiFlags(View decorView, int flags) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
    }

    public static void clearSystemUiFlags(Activity activity, int flags) {
        clearSystemUiFlags(activity.getWindow().getDecorView(), flags);
    }

    /**
     * Flags are masked out with AND NOT, so clearing a flag that is not set changes nothing.
     */
    public static void clearSystemUiFlags(View decorView, int flags) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~flags);
    }

    public static void setFullscreen(Activity activity, boolean enable) {
        if (enable) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static void setHideNavigation(Activity activity, boolean enable) {
        if (enable) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public static void setImmersiveSticky(Activity activity, boolean enable) {
        if (enable) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * This is the layout flag only: content is laid out as if the navigation bar were hidden, but
     * the bar itself is not hidden.
     */
    public static void setLayoutHideNavigation(Activity activity, boolean enable) {
        if (enable) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else {
            clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }
}
