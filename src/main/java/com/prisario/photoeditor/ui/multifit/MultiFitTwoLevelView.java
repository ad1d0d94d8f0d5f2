package com.prisario.photoeditor.ui.multifit;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lb.library.SimpleAnimatorListener;
import com.prisario.photoeditor.activity.MultiFitActivity;

import listener.BackPressCallback;
import photo.hd.video.beauty.camera.R;

/**
 * Second-level panel of the multi-fit screen. One panel at a time is shown over the bottom menu,
 * revealed in a circle from the view that opened it; back closes it and tells its callback first,
 * so the panel can put back what it changed.
 */
public class MultiFitTwoLevelView {
    private static final int DURATION = 300;

    private final FrameLayout container;
    private final View bottomLayout;
    private BackPressCallback callback;
    private int centerX;
    private int centerY;

    public MultiFitTwoLevelView(MultiFitActivity activity) {
        container = activity.findViewById(R.id.layout_two_level);
        bottomLayout = activity.findViewById(R.id.layout_bottom);
        // The panel takes every touch, so taps never reach the menu underneath.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * A panel kept by its owner and shown again is first taken from its old parent. With no
     * anchor the reveal starts from the middle of the panel.
     */
    public void show(BackPressCallback callback, View panel, View anchor) {
        container.removeAllViews();
        ViewParent parent = panel.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(panel);
        }
        this.callback = callback;
        container.addView(panel);
        bottomLayout.setVisibility(View.INVISIBLE);
        computeCenter(anchor);
        container.setVisibility(View.VISIBLE);
        if (container.isAttachedToWindow()) {
            Animator animator = ViewAnimationUtils.createCircularReveal(container, centerX, centerY, 0, radius());
            animator.setDuration(DURATION);
            animator.start();
        }
    }

    public boolean isShowing() {
        return container.getChildCount() > 0;
    }

    /**
     * Returns false when no panel is shown, leaving the back press to the screen.
     */
    public boolean onBackPressed() {
        final View panel = container.getChildAt(0);
        if (panel == null) {
            return false;
        }
        BackPressCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onBackPressed();
        }
        bottomLayout.setVisibility(View.VISIBLE);
        if (container.isAttachedToWindow()) {
            Animator animator = ViewAnimationUtils.createCircularReveal(container, centerX, centerY, radius(), 0);
            animator.setDuration(DURATION);
            animator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    hide(panel);
                }
            });
            animator.start();
        } else {
            hide(panel);
        }
        return true;
    }

    private void hide(View panel) {
        container.removeView(panel);
        if (container.getChildCount() == 0) {
            container.setVisibility(View.GONE);
        }
    }

    private void computeCenter(View anchor) {
        if (anchor == null) {
            centerX = container.getWidth() / 2;
            centerY = container.getHeight() / 2;
            return;
        }
        int[] anchorPos = new int[2];
        int[] containerPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        container.getLocationInWindow(containerPos);
        centerX = anchorPos[0] - containerPos[0] + anchor.getWidth() / 2;
        centerY = anchorPos[1] - containerPos[1] + anchor.getHeight() / 2;
    }

    private float radius() {
        return (float) Math.hypot(Math.max(centerX, container.getWidth() - centerX),
                Math.max(centerY, container.getHeight() - centerY));
    }
}
