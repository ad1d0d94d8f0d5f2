/*
 * Slides a fixed-height panel up from below its parent FrameLayout and back down by animating its
 * bottom margin between minus its height (hidden) and zero (shown). Both animators report to this
 * object, which writes each value into the layout params captured by show(). The show animator
 * makes the panel visible when it starts, and the hide animator makes it gone when it ends.
 */
package com.prisario.photoeditor.ui.template;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DisplayUtil;
import com.lb.library.SimpleAnimatorListener;

public abstract class BaseFunctionView implements ValueAnimator.AnimatorUpdateListener {
    private FrameLayout.LayoutParams layoutParams;
    protected final FrameLayout mFunctionView;
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;

    private int viewHeight;

    public BaseFunctionView(BaseActivity activity, FrameLayout function, float percent) {
        // The height is a fraction of the screen height, truncated to int: a 2000 px screen with
        // 0.4 gives an 800 px panel.
        this(activity, function, (int) (DisplayUtil.getScreenHeight(activity) * percent));
    }

    public BaseFunctionView(BaseActivity activity, FrameLayout function, int viewHeight) {
        this.mFunctionView = function;
        this.viewHeight = viewHeight;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) function.getLayoutParams();
        layoutParams.height = viewHeight;
        // A negative bottom margin equal to the height pushes the whole panel below the parent's
        // bottom edge. This is the hidden position that hide() returns to.
        layoutParams.bottomMargin = -viewHeight;
        mFunctionView.setLayoutParams(layoutParams);
        mFunctionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps taps on the panel from reaching the views underneath
                // it.
                return true;
            }
        });

        showAnimator = ObjectAnimator.ofInt();
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFunctionView.setVisibility(View.VISIBLE);
            }
        });

        hideAnimator = ObjectAnimator.ofInt();
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                mFunctionView.setVisibility(View.GONE);
            }
        });
    }

    public void hide() {
        showAnimator.cancel();
        hideAnimator.setIntValues(((FrameLayout.LayoutParams) mFunctionView.getLayoutParams()).bottomMargin, -viewHeight);
        hideAnimator.start();
    }

    public boolean isAllHide() {
        // Before the first show() no params have been captured, so the panel counts as hidden.
        // While an animation is halfway through, both this and isAllShow() return false.
        return layoutParams == null || layoutParams.bottomMargin == -viewHeight;
    }

    public boolean isAllShow() {
        return layoutParams != null && layoutParams.bottomMargin == 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layoutParams.bottomMargin = (int) animation.getAnimatedValue();
        mFunctionView.setLayoutParams(layoutParams);
    }

    public boolean onBackPressed() {
        if (mFunctionView.getVisibility() == View.VISIBLE) {
            // A back press is always consumed while the panel is visible. A hide that is already
            // running is not restarted.
            if (!hideAnimator.isStarted() && !hideAnimator.isRunning()) {
                hide();
            }
            return true;
        }
        return false;
    }

    public void onDestroy() {
        showAnimator.removeAllListeners();
        showAnimator.removeUpdateListener(this);
        hideAnimator.removeAllListeners();
        hideAnimator.removeUpdateListener(this);
    }

    public void show() {
        hideAnimator.cancel();
        layoutParams = (FrameLayout.LayoutParams) mFunctionView.getLayoutParams();
        // For an 800 px panel the margin always runs from -800 to 0, starting from the fully
        // hidden position.
        showAnimator.setIntValues(-viewHeight, 0);
        showAnimator.start();
    }
}
