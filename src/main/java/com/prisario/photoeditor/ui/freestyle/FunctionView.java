/*
 * Base for the bottom panels. It slides the shared function container in and out by animating its
 * bottom margin. show animates from the current margin to 0 and hides the action bar. hide
 * animates from 0 to minus the container height and shows the action bar again. Visibility turns
 * on when the show animation starts and off when the hide animation ends.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import app.resources.Ids;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.lb.library.SimpleAnimatorListener;

public class FunctionView implements ValueAnimator.AnimatorUpdateListener {

    protected final FreestyleActivity mActivity;
    protected final FrameLayout mFunctionViewGroup;
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;
    /**
     * Captured in show and then written on every animation frame, so hide depends on an earlier
     * show having set it.
     */
    private FrameLayout.LayoutParams layoutParams;

    public FunctionView(FreestyleActivity activity) {
        this.mActivity = activity;
        mFunctionViewGroup = activity.findViewById(Ids.container_function_panel);
        showAnimator = ObjectAnimator.ofInt();
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFunctionViewGroup.setVisibility(View.VISIBLE);
            }
        });

        hideAnimator = ObjectAnimator.ofInt();
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFunctionViewGroup.setVisibility(View.GONE);
            }
        });

    }

    protected void show() {
        hideAnimator.cancel();
        layoutParams = (FrameLayout.LayoutParams) mFunctionViewGroup.getLayoutParams();
        // Starting from the current margin means a show that interrupts a hide continues from
        // where the panel is.
        showAnimator.setIntValues(layoutParams.bottomMargin, 0);
        showAnimator.start();
        mActivity.hideActionBar(false);
    }

    public void hide() {
        showAnimator.cancel();
        // With a 300 px container the margin runs from where it is to -300, leaving the panel just
        // below its bottom edge.
        int currentMargin = ((FrameLayout.LayoutParams) mFunctionViewGroup.getLayoutParams()).bottomMargin;
        hideAnimator.setIntValues(currentMargin, -mFunctionViewGroup.getHeight());
        hideAnimator.start();
        mActivity.showActionBar();
    }

    public boolean isWholeHide() {
        // A panel that has never been shown counts as wholly hidden.
        return layoutParams == null || layoutParams.bottomMargin == -mFunctionViewGroup.getHeight();
    }

    public boolean isWholeShow() {
        return layoutParams != null && layoutParams.bottomMargin == 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
        mFunctionViewGroup.setLayoutParams(layoutParams);
    }

    public boolean onBackPressed() {
        if (mFunctionViewGroup.getVisibility() == View.VISIBLE) {
            // Back is consumed while the panel is visible, but a hide already under way is not
            // restarted.
            if (!hideAnimator.isStarted() && !hideAnimator.isRunning()) {
                hide();
            }
            return true;
        }
        return false;
    }

    /**
     * Detaches the listeners from both animators; the animators are not cancelled here.
     */
    public void onDestroy() {

        showAnimator.removeAllListeners();
        showAnimator.removeUpdateListener(this);

        hideAnimator.removeAllListeners();
        hideAnimator.removeUpdateListener(this);
    }
}
