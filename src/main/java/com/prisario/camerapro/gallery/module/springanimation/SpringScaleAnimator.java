/*
 * Holds one lazily created ScaleAnimation that every caller reuses to grow a view from half size
 * to full size with the spring interpolator.
 */
package com.prisario.camerapro.gallery.module.springanimation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class SpringScaleAnimator {

    private final ScaleAnimation scaleAnimation;

    /**
     * volatile so the double-checked lock in getInstance sees a fully built instance.
     */
    private volatile static SpringScaleAnimator instance;

    private SpringScaleAnimator() {
        // Pivots at 0.5 of the view's own width and height, so the view grows from its centre.
        scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000L);
        scaleAnimation.setInterpolator(new SpringScaleInterpolator(0.4f));
        scaleAnimation.setRepeatMode(Animation.REVERSE);
    }

    public static SpringScaleAnimator getInstance() {
        if (instance == null) {
            synchronized (SpringScaleAnimator.class) {
                if (instance == null) {
                    instance = new SpringScaleAnimator();
                }
            }
        }
        return instance;
    }

    public void startSpring(View view) {
        // Clearing first makes the animation restart from its beginning even if this view is
        // mid-spring.
        view.clearAnimation();
        view.startAnimation(scaleAnimation);
    }
}
