package com.mirezo.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes, orientation and device class. The plain sizes are those of the area apps draw in;
 * the "real" sizes include the system bars.
 */
public class ScreenUtils {

    /** Set at start on Chrome OS devices, where windows are resizable. */
    public static boolean isChromeOs;

    private static int statusBarHeight;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context, boolean real) {
        return real ? getRealScreenWidth(context) : getScreenWidth(context);
    }

    public static int getScreenHeight(Context context, boolean real) {
        return real ? getRealScreenHeight(context) : getScreenHeight(context);
    }

    /** Screen width times ratio, e.g. 0.9 for a dialog. */
    public static int getScreenWidth(Context context, float ratio) {
        return (int) (getScreenWidth(context) * ratio);
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getRealScreenWidth(Context context) {
        return getRealSize(context).x;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealSize(context).y;
    }

    /**
     * {width, height}; real: with the system bars; portrait: the shorter side first whatever the
     * orientation.
     */
    public static int[] getScreenSize(Context context, boolean real, boolean portrait) {
        int width = getScreenWidth(context, real);
        int height = getScreenHeight(context, real);
        if (portrait && width > height) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }

    private static Point getRealSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        if (display != null) {
            display.getRealSize(point);
        }
        if (point.x <= 0 || point.y <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            point.set(dm.widthPixels, dm.heightPixels);
        }
        return point;
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    public static int getWidthByRatio(Context context, float ratio) {
        return getScreenWidth(context, ratio);
    }

    public static int getScaledScreenWidth(Context context, float ratio) {
        return getScreenWidth(context, ratio);
    }

    /** Immersive windows span the real width; others the width apps draw in. */
    public static int getAdjustedScreenWidth(Context context, boolean immersive, float ratio) {
        return (int) (getScreenWidth(context, immersive) * ratio);
    }

    /** Width of the screen for the configuration (which may be newer than the context's) times ratio. */
    public static int getScaledScreenWidth(Context context, Configuration configuration, float ratio) {
        if (configuration == null || configuration.screenWidthDp <= 0) {
            return getScreenWidth(context, ratio);
        }
        return (int) (DensityUtil.dp2px(context, configuration.screenWidthDp) * ratio);
    }

    public static int getWidthByRatioForConfig(Context context, Configuration configuration, float ratio) {
        return getScaledScreenWidth(context, configuration, ratio);
    }

    public static int getScaledConfigWidth(Context context, Configuration configuration, float ratio) {
        return getScaledScreenWidth(context, configuration, ratio);
    }

    public static int getDialogWidth(Context context, Configuration configuration, float ratio) {
        return getScaledScreenWidth(context, configuration, ratio);
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isActivityLandscape(Activity activity) {
        return isLandscape(activity);
    }

    public static int getScreenOrientation(Configuration configuration) {
        return configuration.orientation;
    }

    /** Tablets: the smallest width is 600 dp or more. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    /** The current width is 600 dp or more: a tablet, or a phone window that wide. */
    public static boolean isWideScreen(Context context) {
        return getScreenWidthDp(context) >= 600;
    }

    /** The system bars take room: the real screen is larger than the area apps draw in. */
    public static boolean hasNavigationBar(Context context) {
        return getRealScreenWidth(context) > getScreenWidth(context)
                || getRealScreenHeight(context) > getScreenHeight(context);
    }

    /** The status bar height; a taller height found from a display cutout replaces it. */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight <= 0) {
            Resources res = context.getResources();
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : DensityUtil.dp2px(context, 24);
        }
        return statusBarHeight;
    }

    public static void setStatusBarHeight(Context context, int height) {
        statusBarHeight = height;
    }
}
