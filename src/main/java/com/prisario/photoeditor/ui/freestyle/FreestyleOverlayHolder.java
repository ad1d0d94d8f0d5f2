/*
 * Keeps one overlay slot in a container. showOverlay adds a view, stores its back callback and
 * shows the container. removeOverlay takes off the first child, runs the callback and hides the
 * container, returning whether anything was removed so a back handler can consume the press.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.view.ViewGroup;

import listener.BackPressCallback;

public class FreestyleOverlayHolder {
    private ViewGroup container;
    private BackPressCallback callback;

    public FreestyleOverlayHolder(ViewGroup vg) {
        this.container = vg;
    }

    public void showOverlay(BackPressCallback cb, View child) {
        callback = cb;
        container.addView(child);
        container.setVisibility(View.VISIBLE);
    }

    public boolean removeOverlay() {
        View child = container.getChildAt(0);
        if (child != null) {
            if (callback != null) {
                callback.onBackPressed();
            }
            container.setVisibility(View.GONE);
            container.removeView(child);
            return true;
        }
        return false;
    }
}
