/*
 * Host switches and the DN view visibility setter used by ImmersiveController.
 */
package app.window;

public interface WindowHost {
    boolean isBannerEnable();

    boolean isNavigationHide();

    void setDNViewVisibility(int visibility);
}
