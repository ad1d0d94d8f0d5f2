/*
 * Fades and horizontally scales one view in or out over 300ms while toggling visibility between it
 * and a partner view. Two 0→1 animators run together, one driving scaleX and the other alpha, and
 * each is inverted when hiding. The set's listener swaps visibility at the start when showing and
 * at the end when hiding, so the view being shown or hidden stays visible for the whole animation.
 */
package com.prisario.photoeditor.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

public class ViewAnimations {
    // Scales and fades filterView in when preFilter is visible, otherwise out, swapping the two views' visibility
    public static void animateSwitch(final View preFilter, final View filterView) {
        // The direction is fixed here from the current state: VISIBLE means filterView is being
        // shown.
        final boolean isFilterShow = preFilter.getVisibility() == View.VISIBLE;
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = ((Float) animation.getAnimatedValue()).floatValue();
                if (isFilterShow) {
                    filterView.setScaleX(progress);
                } else {
                    filterView.setScaleX(1.0f - progress);
                }
            }
        });
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = ((Float) animation.getAnimatedValue()).floatValue();
                if (isFilterShow) {
                    filterView.setAlpha(progress);
                } else {
                    filterView.setAlpha(1.0f - progress);
                }
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(new Animator[]{scaleAnimator, alphaAnimator});
        set.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                // A hardware layer is used for the animation and is removed at the end.
                filterView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                if (isFilterShow) {
                    preFilter.setVisibility(View.INVISIBLE);
                    filterView.setVisibility(View.VISIBLE);
                }
            }

            public void onAnimationEnd(Animator animation) {
                filterView.setLayerType(View.LAYER_TYPE_NONE, null);
                // scaleX goes back to 1 even after hiding, while alpha keeps its final value, so a
                // later show starts from alpha 0.
                filterView.setScaleX(1.0f);
                if (!isFilterShow) {
                    preFilter.setVisibility(View.VISIBLE);
                    filterView.setVisibility(View.INVISIBLE);
                }
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }
}
