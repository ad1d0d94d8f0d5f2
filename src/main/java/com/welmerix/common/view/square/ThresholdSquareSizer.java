/*
 * Computes equal, exact width and height specs from the shorter parent side times a ratio, where
 * the ratio used depends on the value DensityUtil.px2dp gives for that side.
 */
package com.welmerix.common.view.square;

import android.app.Application;
import android.view.View;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.DensityUtil;

public class ThresholdSquareSizer implements SquareSizeFactory.SquareSizeCalculator {
    private final float ratio;

    ThresholdSquareSizer(float ratio) {
        // A zero or negative ratio is replaced by 1.0.
        if (ratio <= 0) {
            ratio = 1.0f;
        }
        this.ratio = ratio;
    }

    @Override
    public int[] calculateSize(int parentWidth, int parentHeight) {
        int measureWidthSpec;
        int measureHeightSpec;

        int finalWidth = Math.min(parentWidth, parentHeight);
        Application application = AppContextHolder.getInstance().getApplication();
        int shortSideDp = (int) DensityUtil.px2dp(application, finalWidth);
        float ratio = this.ratio;

        // small sides (in dp) use a fixed ratio instead of the configured one
        if (shortSideDp < 240) {
            ratio = 0.95f;
        } else if (shortSideDp < 300) {
            ratio = 0.8f;
        }

        // Example: a shorter side of 600 px whose px2dp value is 200 uses 0.95, giving 570 px for
        // both specs; a value of 320 keeps the configured ratio. The product is truncated toward
        // zero.
        measureWidthSpec = View.MeasureSpec.makeMeasureSpec((int) (finalWidth * ratio), View.MeasureSpec.EXACTLY);
        measureHeightSpec = View.MeasureSpec.makeMeasureSpec((int) (finalWidth * ratio), View.MeasureSpec.EXACTLY);

        return new int[]{measureWidthSpec, measureHeightSpec};
    }
}
