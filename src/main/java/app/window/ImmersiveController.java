package app.window;

import android.view.Window;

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
        window.setFlags(8, 8);
        window.clearFlags(131072);
        if (!host.isBannerEnable() || !host.isNavigationHide()) {
            return;
        }
        // 0x50 is the bottom gravity bit, so a bottom-anchored window takes the bottom immersive
        // variant.
        if ((gravity & 0x50) == 80) {
            BaseRecyclerAdapter.applyImmersiveBottom(window);
        } else {
            BaseRecyclerAdapter.applyImmersive(window);
        }
    }

    public void showNavigation(Window window) {
        if (host.isBannerEnable() && host.isNavigationHide()) {
            BaseRecyclerAdapter.applyImmersive(window);
            host.setDNViewVisibility(0);
        }
    }

    public void hideNavigation(Window window) {
        if (window != null) {
            window.clearFlags(8);
        }
        // The view is only hidden for bottom gravity with both banner and hidden navigation
        // active.
        if ((gravity & 0x50) == 80 && host.isBannerEnable() && host.isNavigationHide()) {
            host.setDNViewVisibility(4);
        }
    }
}
