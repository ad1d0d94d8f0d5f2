/*
 * Keeps the static screen size in App and the status bar state in SystemBarUtil current.
 * updateScreenSize measures them, saveScreenState writes them into a Bundle, and
 * restoreScreenState reads them back, so the static values can be restored from saved state. The
 * four Bundle keys must match between save and restore.
 */
package appinit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

import com.prisario.camerapro.activity.SplashActivity;
import com.prisario.camerapro.app.App;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;

import app.camera.SystemBarUtil;

//初始化屏幕高宽
public abstract class ScreenSizeHelper {

    /**
     * Measurement order: configuration dp converted to px on tablets, then the splash decor view,
     * then ScreenUtils when either dimension is still 0. Only positive values overwrite
     * App.displayWidth and App.displayHeight.
     */
    public static void updateScreenSize(Context context) {
        if (context == null)
            return;
        int width = 0, height = 0;
        // Set only when a display cutout is found on Android P or later. It can turn cutoutChecked
        // on but never off.
        boolean checked = false;
        if (ScreenUtils.isTablet(context)) {
            Configuration mConfiguration = context.getResources().getConfiguration();
            width = DensityUtil.dp2px(context, mConfiguration.screenWidthDp);
            height = DensityUtil.dp2px(context, mConfiguration.screenHeightDp);
        } else if (context instanceof SplashActivity) {
            Window w = ((Activity) context).getWindow();
            if (w != null) {
                View decor = w.getDecorView();
                // A decor view that has not been laid out yet reports 0, which sends the method to
                // the ScreenUtils fallback below.
                width = decor.getWidth();
                height = decor.getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets windowInsets = decor.getRootWindowInsets();
                    if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
                        checked = true;
                        // The status bar height is taken from the insets' top value, and only when
                        // a cutout is present.
                        SystemBarUtil.statusBarHeight = WindowInsetsCompat.toWindowInsetsCompat(windowInsets)
                                .getInsets(WindowInsetsCompat.Type.statusBars()).top;
                    }
                }
            }
        }
        // Either dimension being 0 replaces both with the ScreenUtils values.
        if (width == 0 || height == 0) {
            int[] sizes = ScreenUtils.getScreenSize(context, true, false);
            width = sizes[0];
            height = sizes[1];
        }
        // Non-positive results leave the previous static values in place.
        if (width > 0 && App.displayWidth != width)
            App.displayWidth = width;
        if (height > 0 && App.displayHeight != height)
            App.displayHeight = height;
        if (checked)
            SystemBarUtil.cutoutChecked = true;
    }

    public static void restoreScreenState(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;
        int width = 0, height = 0;
        // The containsKey checks keep the current static values when a key is missing, rather than
        // resetting them to defaults.
        if (savedInstanceState.containsKey("is_cutout")) {
            SystemBarUtil.cutoutChecked = savedInstanceState.getBoolean("is_cutout", false);
        }
        if (savedInstanceState.containsKey("status_height")) {
            SystemBarUtil.statusBarHeight = savedInstanceState.getInt("status_height", 0);
        }
        // Missing sizes read as 0, which the checks below ignore.
        width = savedInstanceState.getInt("screen_width", 0);
        height = savedInstanceState.getInt("screen_high", 0);

        if (width > 0 && App.displayWidth != width)
            App.displayWidth = width;
        if (height > 0 && App.displayHeight != height)
            App.displayHeight = height;
    }

    /**
     * All four values are written even when zero; restoreScreenState ignores zero sizes.
     */
    public static void saveScreenState(Activity activity, Bundle outBundle) {
        if (outBundle == null)
            return;
        outBundle.putInt("screen_width", App.displayWidth);
        outBundle.putInt("screen_high", App.displayHeight);
        outBundle.putBoolean("is_cutout", SystemBarUtil.cutoutChecked);
        outBundle.putInt("status_height", SystemBarUtil.statusBarHeight);
    }
}
