/*
 * Maps animation progress to a damped sine that overshoots and settles at 1, giving a springy
 * scale.
 */
package com.prisario.camerapro.gallery.module.springanimation;

import android.view.animation.Interpolator;

public class SpringScaleInterpolator implements Interpolator {
    private final float factor;

    public SpringScaleInterpolator(final float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(final float input) {
        // With factor 0.4: input 0 gives 1 + sin(-π/2) = 0, and input 1 gives about 1.001.
        return (float) (1.0 + Math.pow(2.0, -10.0f * input) * Math.sin(2.0 * Math.PI * (input - this.factor / 4.0f) / this.factor));
    }
}
