/*
 * Damped sine easing: the result is 0 at input 0 and overshoots and oscillates toward 1; factor
 * sets the wave period and must be nonzero.
 */
package com.prisario.gallery.module.springanimation;

import android.view.animation.Interpolator;

public class SpringScaleInterpolator implements Interpolator {

    private final float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }


    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2.0f, -10 * input)
                * Math.sin(2 * Math.PI * (input - factor / 4.0f) / factor) + 1);
    }
}
