/*
 * Bends animation progress so the value climbs linearly to 1 by the halfway point, then falls past
 * 0 to end at -0.5 when input reaches 1.
 */
package com.prisario.adv.dialog;

import android.view.animation.Interpolator;

public class CustomInterpolator implements Interpolator {
    /**
     * 分割比率，大于这个数值反弹
     */
    private static final float divider = 0.5f;

    @Override public float getInterpolation(float input) {
        if (input < divider) {
            return input / divider;
        } else {
            return 1 - (input - divider) / divider * (1 + 0.5f);
        }
    }
}
