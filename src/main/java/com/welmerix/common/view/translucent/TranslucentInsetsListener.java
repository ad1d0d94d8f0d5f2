/*
 * Turns system window insets into top and bottom padding on the view it is attached to, and
 * decides whether the insets travel further. Three flags, set at construction and changeable
 * through setters, are read on each onApplyWindowInsets call.
 */
package com.welmerix.common.view.translucent;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * desc   : WindowInsets 控制实现类
 */
public class TranslucentInsetsListener implements OnApplyWindowInsetsListener {
    private boolean allowStatusBarPadding;
    private boolean allowNavigationBarPadding;
    private boolean consumeSystemWindowInsets;

    public TranslucentInsetsListener(boolean allowStatusBarPadding, boolean allowNavigationBarPadding, boolean consumeSystemWindowInsets) {
        this.allowStatusBarPadding = allowStatusBarPadding;
        this.allowNavigationBarPadding = allowNavigationBarPadding;
        this.consumeSystemWindowInsets = consumeSystemWindowInsets;
    }

    public boolean isAllowNavigationBarPadding() {
        return allowNavigationBarPadding;
    }

    public boolean isAllowStatusBarPadding() {
        return allowStatusBarPadding;
    }

    public boolean isConsumeSystemWindowInsets() {
        return consumeSystemWindowInsets;
    }

    public void setAllowNavigationBarPadding(boolean allow) {
        this.allowNavigationBarPadding = allow;
    }

    public void setAllowStatusBarPadding(boolean allow) {
        this.allowStatusBarPadding = allow;
    }

    public void setConsumeSystemWindowInsets(boolean consume) {
        this.consumeSystemWindowInsets = consume;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int topOffset = insets.getSystemWindowInsetTop();
        int bottomOffset = insets.getSystemWindowInsetBottom();

        // Top and bottom padding are replaced, not added to, so the same insets always give the
        // same padding; a disallowed side is set to 0, dropping any XML padding there. Example:
        // insets 63 and 126 with only the status flag on give top 63, bottom 0.
        v.setPadding(v.getPaddingLeft(), allowStatusBarPadding ? topOffset : 0,
                v.getPaddingRight(), allowNavigationBarPadding ? bottomOffset : 0);

        if (consumeSystemWindowInsets) {
            // Consumed insets stop dispatch to this view's children.
            return WindowInsetsCompat.CONSUMED;
        } else {
            return new WindowInsetsCompat(insets);
        }
    }
}
