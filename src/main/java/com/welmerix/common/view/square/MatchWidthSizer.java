package com.welmerix.common.view.square;

import android.view.View;

/**
 * The width follows the parent's width; the height is that width times the ratio, so a
 * ratio of 1 gives a square.
 */
public class MatchWidthSizer implements SquareSizeFactory.SquareSizeCalculator {
    private final float ratio;

    MatchWidthSizer(float ratio) {
        // Zero or negative ratios would give an empty view, so they fall back to 1.0.
        this.ratio = ratio <= 0 ? 1.0f : ratio;
    }

    @Override
    public int[] calculateSize(int parentWidth, int parentHeight) {
        int side = parentWidth;
        int other = (int) (side * ratio);
        return new int[]{View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(other, View.MeasureSpec.EXACTLY)};
    }
}
