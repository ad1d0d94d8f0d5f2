/*
 * Holds the editors that background menus open over the collage in one ViewGroup and closes them
 * on back press.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.view.ViewGroup;

import listener.BackPressCallback;

public class CollageMenuContainer {

    private ViewGroup container;
    private BackPressCallback listener;

    public CollageMenuContainer(ViewGroup container) {
        this.container = container;
    }

    public void attachView(BackPressCallback listener, View view) {
        this.listener = listener;
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Removes child 0, the earliest still attached, after calling the last registered listener,
     * then hides the container; returns false when empty so callers fall back to their own
     * handling.
     */
    public boolean removeTopView() {
        View topView = container.getChildAt(0);
        if (topView != null) {
            if (listener != null) {
                listener.onBackPressed();
            }
            container.setVisibility(View.GONE);
            container.removeView(topView);
            return true;
        }
        return false;
    }
}
