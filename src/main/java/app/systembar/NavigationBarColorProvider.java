package app.systembar;

/**
 * Implemented by screens that choose their own system bar colors and visibility.
 */
public interface NavigationBarColorProvider {
    /**
     * Returns the color to use for the navigation bar.
     */
    int navigationBarColor();

    /**
     * Returns whether the navigation bar should use black icon color.
     */
    boolean isBlackNavigationIcon();

    /**
     * Returns the color to use for the status bar.
     */
    int statusBarColor();

    /**
     * Whether status bar icons should be dark, matching isBlackNavigationIcon.
     */
    boolean isBlackStatusIcon();

    boolean hideNavigationBar();

    boolean hideStatusBar();
}
