/*
 * Slides the bottom function panel in and out by animating its bottom margin between its current
 * value and minus its height, and keeps the edit area's bottom margin in step. show() captures the
 * panel's layout params and starts the show animator, and hide() starts the hide animator. Both
 * animators feed onAnimationUpdate, which writes each animated value into those shared params.
 * Listeners make the panel visible and zero the edit margin when showing starts, and make it GONE
 * with a 72 dp edit margin when hiding ends.
 */
package com.prisario.photoeditor.ui.picsew;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import app.resources.IdRes;

import com.prisario.photoeditor.activity.PicsewActivity;
import com.lb.library.SimpleAnimatorListener;
import com.lb.library.DensityUtils;

public class PicsewBottomPanel implements ValueAnimator.AnimatorUpdateListener {
    protected final PicsewActivity mActivity;
    protected final FrameLayout mFunctionViewGroup;
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;
    /**
     * Shared by both animators and first assigned in show(), so before any show isWholeHide
     * reports true and isWholeShow reports false.
     */
    private FrameLayout.LayoutParams layoutParams;
    private FrameLayout mEditTextViewGroup;
    private FrameLayout.LayoutParams editTextLayoutParams;

    public PicsewBottomPanel(PicsewActivity activity) {
        this.mActivity = activity;
        mFunctionViewGroup = activity.findViewById(IdRes.picsew_bottom_function);
        mEditTextViewGroup = activity.findViewById(IdRes.fl_picsew_edit);
        editTextLayoutParams = (FrameLayout.LayoutParams) mEditTextViewGroup.getLayoutParams();
        showAnimator = ValueAnimator.ofInt();
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFunctionViewGroup.setVisibility(View.VISIBLE);
                editTextLayoutParams.bottomMargin = 0;
                mEditTextViewGroup.setLayoutParams(editTextLayoutParams);
            }
        });
        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                mFunctionViewGroup.setVisibility(View.GONE);
                editTextLayoutParams.bottomMargin = DensityUtils.dpToPx(mActivity,72);
                mEditTextViewGroup.setLayoutParams(editTextLayoutParams);
            }
        });

    }

    public boolean isWholeHide() {
        // Hidden means the margin equals minus the current height; for example, a 200 px panel
        // counts as hidden at -200.
        return layoutParams == null || layoutParams.bottomMargin == -mFunctionViewGroup.getHeight();
    }

    public boolean isWholeShow() {
        return layoutParams != null && layoutParams.bottomMargin == 0;
    }

    protected void show() {
        hideAnimator.cancel();
        layoutParams = (FrameLayout.LayoutParams) mFunctionViewGroup.getLayoutParams();
        // Animates from whatever margin the panel has now, for example -200 to 0, rather than from
        // a fixed start.
        showAnimator.setIntValues(layoutParams.bottomMargin, 0);
        showAnimator.start();
        mActivity.setBottomState(1);
    }

    public void hide() {
        showAnimator.cancel();
        // Starts from the current margin, and reads the height at call time.
        int currentMargin = ((FrameLayout.LayoutParams) mFunctionViewGroup.getLayoutParams()).bottomMargin;
        hideAnimator.setIntValues(currentMargin, -mFunctionViewGroup.getHeight());
        hideAnimator.start();
        mActivity.setBottomState(0);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layoutParams.bottomMargin = (int) animation.getAnimatedValue();
        mFunctionViewGroup.setLayoutParams(layoutParams);
    }

    public boolean onBackPressed() {
        if (mFunctionViewGroup.getVisibility() == View.VISIBLE) {
            // A second hide is not started while one is already underway, yet the back press is
            // still reported as consumed.
            if (!hideAnimator.isStarted() && !hideAnimator.isRunning()) {
                hide();
            }
            return true;
        }
        return false;
    }

    public void onDestroy() {
        // Removing both kinds of listener detaches this panel and the anonymous listeners, which
        // hold the activity, from the animators.
        showAnimator.removeAllListeners();
        showAnimator.removeUpdateListener(this);
        hideAnimator.removeAllListeners();
        hideAnimator.removeUpdateListener(this);
    }
}
