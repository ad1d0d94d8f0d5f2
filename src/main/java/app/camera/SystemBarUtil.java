/*
 * Sizes and styles the status and navigation bars. Heights come from system dimension resources
 * with density-based fallbacks, and the status bar height is cached in a static field.
 * applyImmersive chooses window flags for the running API level and looks for a display cutout,
 * recording one in cutoutChecked once found. It pads the given views below the status bar when
 * there is a notch or cutout. It then signals the caller through InsetsCallback once that layout
 * choice is made.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;

import com.prisario.camerapro.activity.CameraActivity;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ActivityStyleUtil;

import photo.hd.video.beauty.camera.R;

public abstract class SystemBarUtil {
    /**
     * Cached height in pixels; getStatusBarHeight only computes it while it is 0.
     */
    public static int statusBarHeight;
    /**
     * Set to true once applyImmersive finds a cutout and never reset here, so later calls skip the
     * check and getTopInset returns the status bar height.
     */
    public static boolean cutoutChecked;

    public static int getTopInset(Context context) {
        // Top inset applies only once a cutout was seen or ActivityStyleUtil reports a notch; otherwise 0.
        if (cutoutChecked || ActivityStyleUtil.hasNotch()) {
            return getStatusBarHeight(context);
        }
        return 0;
    }

    public static int getNavigationBarHeight(Context context) {
        // Reads the platform's navigation_bar_height dimension; a size of zero or less falls back
        // to 46 dp.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int dimen = context.getResources().getDimensionPixelSize(id);
        if (dimen > 0) {
            return dimen;
        }
        return DensityUtil.dp2px(context, 46.0f);
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight == 0) {
            try {
                // Gets the platform's internal status_bar_height resource id by reflection; any
                // failure leaves the height at 0, and the 30 dp fallback below applies.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object obj = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                int id = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(id);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (statusBarHeight <= 0) {
                statusBarHeight = DensityUtil.dp2px(context, 30.0f);
            }
        }
        return statusBarHeight;
    }

    public static int getTopBarTotalHeight(Context context) {
        final int defaultTop = context.getResources().getDimensionPixelSize(R.dimen.topbar_height);
        // Example: a topbar_height of 48 px on a notched device with a 72 px status bar gives 120;
        // with no notch or cutout it gives 48.
        return getTopInset(context) + defaultTop;
    }

    public static void applyImmersive(final Activity activity, final InsetsCallback callback, final View... views) {
        final Window window = activity.getWindow();
        // Devices reported as notched get their padding right away, before the cutout check.
        if (ActivityStyleUtil.hasNotch()) {
            applyTopPadding(activity, views);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // CameraActivity keeps its own status bar styling; other activities get a transparent
            // status bar that the window draws.
            final boolean isCameraActivity = activity instanceof CameraActivity;
            if (!isCameraActivity) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            final View decorView = window.getDecorView();
            if (!cutoutChecked) {
                // Insets are only known once the decor view is attached
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        // getRootWindowInsets returns null when the view is not attached, and that
                        // case counts as no cutout.
                        final WindowInsets insets = decorView.getRootWindowInsets();
                        final DisplayCutout displayCutout = insets != null ?
                                insets.getDisplayCutout() :
                                null;
                        if (displayCutout != null) {
                            cutoutChecked = true;
                            applyTopPadding(activity, views);
                            if (!isCameraActivity) {
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            }
                        } else {
                            // Without a cutout the window goes fullscreen, hiding the status bar
                            // instead of padding the views below it.
                            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        // The callback runs on every path after the layout choice, so views are
                        // already padded when onReady is called.
                        if (callback != null) {
                            callback.onReady();
                        }
                    }
                });
            } else {
                applyTopPadding(activity, views);
                if (!isCameraActivity) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                if (callback != null) {
                    callback.onReady();
                }
            }
        } else {
            // Below API 28 there is no cutout API, so the status bar is always hidden.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (callback != null) {
                callback.onReady();
            }
        }
    }

    public static void setTransparentBars(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = window.getDecorView();
        // Lets the layout extend behind both bars while keeping stable insets; the window draws
        // both bars transparent.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(flags);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // On API 26 and later the window may also extend past the screen decor limits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static void applyTopPadding(Activity activity, View... views) {
        if (views != null) {
            int topPadding = getStatusBarHeight(activity);
            for (View view : views) {
                if (view != null) {
                    // Replaces the top padding with the status bar height and sets the bottom
                    // padding to 0, keeping left and right as they were.
                    view.setPadding(view.getPaddingLeft(), topPadding, view.getPaddingRight(), 0);
                }
            }
        }
    }

    /**
     * Called once applyImmersive has finished its layout choice, either directly or from a posted
     * runnable.
     */
    public interface InsetsCallback {
        void onReady();
    }
}
