package com.welmerix.common.view.square;

import android.view.View;

/**
 * The height follows the parent's height; the width is that height times the ratio, so a
 * ratio of 1 gives a square.
 */
public class MatchHeightSizer implements SquareSizeFactory.SquareSizeCalculator {
    private final float ratio;

    MatchHeightSizer(float ratio) {
        // Zero or negative ratios would give an empty view, so they fall back to 1.0.
        this.ratio = ratio <= 0 ? 1.0f : ratio;
    }

    @Override
    public int[] calculateSize(int parentWidth, int parentHeight) {
        int side = parentHeight;
        int other = (int) (side * ratio);
        return new int[]{View.MeasureSpec.makeMeasureSpec(other, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY)};
    }
}
