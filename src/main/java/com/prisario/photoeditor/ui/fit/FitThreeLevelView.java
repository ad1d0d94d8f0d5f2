/*
 * Hosts one third-level panel in a container that swallows touches. show records the panel's back
 * callback, adds its view and makes the container visible. dismiss runs the callback, then hides
 * the container and removes its first child. It returns whether there was a panel to close.
 */
package com.prisario.photoeditor.ui.fit;

import listener.BackPressCallback;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class FitThreeLevelView {
    private FrameLayout container;
    private BackPressCallback callback;

    public FitThreeLevelView(FrameLayout layout) {
        this.container = layout;
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void show(BackPressCallback callback, View view) {
        this.callback = callback;
        container.addView(view);
        container.setVisibility(View.VISIBLE);

    }

    public boolean dismiss() {
        View view = container.getChildAt(0);
        if (view != null) {
            // The callback runs while the view is still attached, before removal.
            if (callback != null) {
                callback.onBackPressed();
            }
            container.setVisibility(View.GONE);
            container.removeView(view);

            return true;
        }
        return false;
    }
}
