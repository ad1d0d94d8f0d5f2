/*
 * Shows a second-level panel over a base container with a circular reveal. show hides the base and
 * expands the overlay from its centre over 400 ms. dismiss runs the panel's back callback and
 * shows the base at once. It then shrinks the overlay and removes the panel only when that
 * animation ends. dismiss returns whether a panel was open.
 */
package com.prisario.photoeditor.ui.fit;

import listener.BackPressCallback;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

import com.lb.library.SimpleAnimatorListener;

public class FitTwoLevelView {
    private FrameLayout overlayContainer;
    private FrameLayout baseContainer;
    private BackPressCallback callback;

    public FitTwoLevelView(FrameLayout layoutOverlay, FrameLayout layoutContainer) {
        this.overlayContainer = layoutOverlay;
        this.baseContainer = layoutContainer;
        // The overlay swallows touches so taps do not fall through to the base container.
        overlayContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void show(BackPressCallback callback, View view) {
        this.callback = callback;
        overlayContainer.addView(view);
        // INVISIBLE rather than GONE keeps the base container's space in the layout.
        baseContainer.setVisibility(View.INVISIBLE);

        int[] screenPos = new int[2];
        overlayContainer.getLocationOnScreen(screenPos);
        // The x coordinate omits the on-screen offset, because the reveal centre is in
        // view-local coordinates.
        Animator creator = ViewAnimationUtils.createCircularReveal(overlayContainer,
                overlayContainer.getWidth() / 2, overlayContainer.getHeight() / 2, 0, overlayContainer.getWidth());
        creator.setDuration(400);
        creator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The overlay becomes visible only as the reveal starts, so it grows from radius 0
                // with no full-size frame first.
                overlayContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
            }
        });
        creator.start();
    }

    public boolean dismiss() {
        final View view = overlayContainer.getChildAt(0);
        if (view != null) {
            if (callback != null) {
                callback.onBackPressed();
            }

            int[] screenPos = new int[2];
            overlayContainer.getLocationOnScreen(screenPos);
            // Reverse of the opening reveal, shrinking from the width down to 0.
            Animator creator = ViewAnimationUtils.createCircularReveal(overlayContainer,
                    overlayContainer.getWidth() / 2,
                    overlayContainer.getHeight() / 2,
                    overlayContainer.getWidth(), 0);
            creator.setDuration(400);
            creator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    overlayContainer.setVisibility(View.GONE);
                    // The view is removed only after the shrink finishes, so the animation still
                    // has content to draw.
                    overlayContainer.removeView(view);
                    animation.removeListener(this);
                }
            });
            creator.start();

            // The base is shown straight away, beneath the overlay as it shrinks.
            baseContainer.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
