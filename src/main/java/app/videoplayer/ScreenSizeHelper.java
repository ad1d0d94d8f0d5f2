/*
 * Computes pixel sizes for the video surface. getScreenSize gives the full display size including
 * system bars. The sizing methods turn an aspect ratio into a {width, height} pair, mostly through
 * fitSize, which fits that ratio inside the screen. The display is read again on every call, so
 * results follow rotation.
 */
package app.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.mirezo.library.ScreenUtils;

import java.lang.reflect.Method;

public abstract class ScreenSizeHelper {

    /**
     * Display.getRealMetrics is called through reflection. If that throws, the stack trace is
     * printed and the zeros left in the array are replaced by ScreenUtils' display width and
     * height.
     */
    public static int[] getScreenSize(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int[] size = new int[2];

        // Real metrics include the system bars
        try {
            Class<?> displayClass = Class.forName("android.view.Display");
            Method getRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            getRealMetrics.invoke(display, metrics);
            size[0] = metrics.widthPixels;
            size[1] = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (size[0] <= 0) {
            size[0] = ScreenUtils.getDisplayWidth(activity);
        }
        if (size[1] <= 0) {
            size[1] = ScreenUtils.getDisplayHeight(activity);
        }

        return size;
    }

    /**
     * A ratio at least as wide as the screen fills the width; otherwise it fills the height. On a
     * 1080x2340 screen (aspect 0.46), ratio 1.778 gives 1080x607.5, while on a 2340x1080 screen
     * (aspect 2.17) it gives 1920x1080.
     */
    public static float[] fitSize(Activity activity, float ratio, float scaleRatio) {
        float[] result = new float[2];
        float screenWidth = getScreenSize(activity)[0];
        float screenHeight = getScreenSize(activity)[1];

        if (ratio >= (screenWidth / screenHeight)) {
            result[0] = screenWidth;
            result[1] = screenWidth / ratio;
        } else {
            result[1] = screenHeight;
            result[0] = ratio * screenHeight;
        }

        return result;
    }

    /**
     * A video no larger than the screen on both sides keeps its own size, so 640x360 stays
     * 640x360. A larger video is fitted by its aspect ratio.
     */
    public static float[] getVideoSize(Activity activity, int width, int height) {
        float screenWidth = getScreenSize(activity)[0];
        float screenHeight = getScreenSize(activity)[1];

        if (screenWidth >= width && screenHeight >= height) {
            return new float[]{width, height};
        }
        return fitSize(activity, (float) width / height, screenWidth / screenHeight);
    }

    /**
     * Fits a fixed 16:9 box whatever the video's own ratio; the 2:1 and 4:3 variants below work
     * the same way.
     */
    public static float[] getSizeForRatio16x9(Activity activity, float ratio) {
        return fitSize(activity, 16.0f / 9.0f, ratio);
    }

    public static float[] getSizeForRatio2x1(Activity activity, float ratio) {
        return fitSize(activity, 2.0f, ratio);
    }

    public static float[] getSizeForRatio4x3(Activity activity, float ratio) {
        return fitSize(activity, 4.0f / 3.0f, ratio);
    }

    public static float[] getSizeForRatio(Activity activity, float ratio) {
        return fitSize(activity, ratio, ratio);
    }

    public static float[] getFullSize(Activity activity) {
        return new float[]{getScreenSize(activity)[0], getScreenSize(activity)[1]};
    }

    /**
     * Width fills the screen and height follows the ratio, so the height can exceed the screen.
     * getSizeByHeight mirrors this with the height.
     */
    public static float[] getSizeByWidth(Activity activity, float ratio) {
        int[] screenSize = getScreenSize(activity);
        float screenWidth = screenSize[0];
        return new float[]{screenWidth, screenWidth / ratio};
    }

    public static float[] getSizeByHeight(Activity activity, float ratio) {
        int[] screenSize = getScreenSize(activity);
        float screenHeight = screenSize[1];
        return new float[]{ratio * screenHeight, screenHeight};
    }

    /**
     * Reads the platform "status_bar_height" dimension and returns 0 when that resource is not
     * found.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
        );
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
