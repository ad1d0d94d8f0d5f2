package app.window;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mirezo.library.StatusBarUtils;

import app.functions.Callback;

/**
 * Applies window flags and immersive mode based on the host state and the gravity it was built
 * with.
 */
public class ImmersiveController {
    private final WindowHost host;
    private final int gravity;

    public ImmersiveController(WindowHost host, int gravity) {
        this(host, gravity, null);
    }

    /**
     * The notifier is ignored here; only host and gravity are stored.
     */
    public ImmersiveController(WindowHost host, int gravity, Callback notifier) {
        this.host = host;
        this.gravity = gravity;
    }

    public void applyWindowFlags(Window window) {
        if (window == null) {
            return;
        }
        // Focus-related flags are set and cleared on every call, even when immersive mode is not
        // applied.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (!host.isBannerEnable() || !host.isNavigationHide()) {
            return;
        }
        // A bottom-anchored window takes the bottom immersive variant.
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            applyImmersiveBottom(window);
        } else {
            applyImmersive(window);
        }
    }

    /**
     * On dismiss: the window keeps the navigation bar hidden and the host's bottom view shows again.
     */
    public void detachWindow(Window window) {
        if (host.isBannerEnable() && host.isNavigationHide()) {
            applyImmersive(window);
            host.setDNViewVisibility(View.VISIBLE);
        }
    }

    public void hideNavigation(Window window) {
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // The view is only hidden for bottom gravity with both banner and hidden navigation
        // active.
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM && host.isBannerEnable() && host.isNavigationHide()) {
            host.setDNViewVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the navigation bar in the window, sticky, so it hides again after a swipe shows it.
     */
    private static void applyImmersive(Window window) {
        StatusBarUtils.setImmersiveMode(window, true);
    }

    /**
     * As applyImmersive; a bottom window also lays out over the navigation bar's area, so it sits
     * on the screen's bottom edge.
     */
    private static void applyImmersiveBottom(Window window) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        applyImmersive(window);
    }
}
