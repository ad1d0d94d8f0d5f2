/*
 * Flashes the view once per shot: a 100 ms alpha animation fades it from fully opaque to
 * transparent, and a listener pins alpha at 0 when the fade ends or is cancelled, so the view
 * stays invisible between shots. A flag set through cancelAnimator, and reset to true on every
 * window focus change, decides whether startAnimator does anything.
 */
package com.prisario.camerapro.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ShootView extends View {
    private final ObjectAnimator alpha;
    private boolean canStartAnimation;

    public ShootView(Context context) {
        this(context, null);
    }

    public ShootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.alpha = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0f, 0.0f});
        this.alpha.setDuration(100);
        this.alpha.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                ShootView.this.setAlpha(0.0f);
            }

            public void onAnimationCancel(Animator animation) {
                ShootView.this.setAlpha(0.0f);
            }
        });
        this.canStartAnimation = true;
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.canStartAnimation = true;
    }

    public void cancelAnimator(boolean canStart) {
        this.canStartAnimation = canStart;
    }

    public void startAnimator() {
        if (this.canStartAnimation) {
            // Cancelling a running fade first makes a quick second shot restart the flash from
            // full opacity.
            if (this.alpha.isRunning()) {
                this.alpha.cancel();
            }
            this.alpha.start();
        }
    }
}
