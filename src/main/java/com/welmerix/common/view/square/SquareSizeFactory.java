/*
 * Builds the SquareSizeCalculator each square view uses, from a type number and a side ratio.
 * fromAttributes reads both from the SquareView attributes, withRatio rebuilds a calculator of the
 * same kind with a new ratio, and both go through createSizer.
 */
package com.welmerix.common.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.resources.AttrIds;

/**
 * desc   : SquareSize Factory
 */
public abstract class SquareSizeFactory {
    public interface SquareSizeCalculator {
        /**
         * 计算正方形Size
         *
         * @param parentWidth  parent.width
         * @param parentHeight parent.height
         * @return {measureWidthSpec, measureHeightSpec}
         */
        int[] calculateSize(int parentWidth, int parentHeight);
    }

    private static SquareSizeCalculator createSizer(int type, float ratio) {
        // Types 0 and 1 pick MatchWidthSizer and MatchHeightSizer; any other value, negative ones
        // included, picks ThresholdSquareSizer.
        if (type == 0) {
            return new MatchWidthSizer(ratio);
        } else if (type == 1) {
            return new MatchHeightSizer(ratio);
        } else {
            return new ThresholdSquareSizer(ratio);
        }
    }

    /**
     * The same kind of sizer as the one given (threshold when none), with another ratio.
     */
    static SquareSizeCalculator withRatio(SquareSizeCalculator sizer, float ratio) {
        int type = sizer instanceof MatchWidthSizer ? 0 : sizer instanceof MatchHeightSizer ? 1 : 2;
        return createSizer(type, ratio);
    }

    public static SquareSizeCalculator fromAttributes(Context context, AttributeSet attrs) {
        // These defaults apply when attrs is null or an attribute is unset, so a plain view gets
        // type 0 with ratio 1.0.
        int type = 0;
        float ratio = 1.0f;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.SquareView);
            type = ta.getInt(AttrIds.SquareView_type, 0);
            ratio = ta.getFloat(AttrIds.SquareView_ratio, 1.0f);
            ta.recycle();
        }

        return createSizer(type, ratio);
    }
}
