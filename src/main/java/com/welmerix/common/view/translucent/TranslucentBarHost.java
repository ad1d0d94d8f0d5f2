package com.welmerix.common.view.translucent;

import app.systembar.NavigationBarColorProvider;

/**
 * desc   : A view that pads itself for the translucent system bars and draws their colors.
 */
public interface TranslucentBarHost {
    /**
     * Returns true if this view should add bottom padding equal to the Navigation bar height.
     */
    boolean isAllowNavigationBarPadding();

    /**
     * Returns true if this view should add top padding equal to the Status bar height.
     */
    boolean isAllowStatusBarPadding();

    /**
     * Set if this view should add bottom padding equal to the Navigation bar height.
     */
    void setAllowNavigationBarPadding(boolean allow);

    /**
     * Set whether or not this view should consume the system window insets.
     */
    void setConsumeSystemWindowInsets(boolean consume);

    /**
     * Sets the color source used when drawing; when null, implementations here fall back to their
     * Context.
     */
    void setWindow(NavigationBarColorProvider window);
}
