/*
 * Hosts one view at a time in the overlay container and hides the container when closed.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.FrameLayout;

import app.resources.Ids;
import listener.BackPressCallback;

import com.prisario.photoeditor.activity.FreestyleActivity;

public class OverlayPanel {
    private FreestyleActivity activity;
    private FrameLayout container;
    private BackPressCallback backListener;
    public OverlayPanel(FreestyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
        this.container = activity.findViewById(Ids.overlay_container);
    }

    /**
     * The container is shown after the view is added, and the listener is replaced, not stacked.
     */
    public void open(BackPressCallback backPressListener, View view) {
        this.backListener = backPressListener;
        this.container.addView(view);
        this.container.setVisibility(View.VISIBLE);
    }

    public boolean isOpen() {
        // isShown also needs every ancestor to be visible.
        return container != null && container.isShown();
    }

    /**
     * The listener runs before the view is removed; an empty container returns false, so the back
     * press is not consumed.
     */
    public boolean close() {
        final View childView = container.getChildAt(0);
        if (childView != null) {
            if (backListener != null) {
                backListener.onBackPressed();
            }
            container.setVisibility(View.GONE);
            container.removeView(childView);
            return true;
        }
        return false;
    }

}
