/*
 * Sizes an AppCompatImageView through a SquareSizeCalculator chosen from its XML attributes, and
 * lets code replace that calculator later. onMeasure stores the parent limits, asks the calculator
 * for exact width and height specs, and measures the image with them; setRatio swaps the
 * calculator and asks for a new layout.
 */
package com.welmerix.common.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * desc   : 宽高相等的正方形 ImageView
 */
public class SquareImageView extends AppCompatImageView {
    /**
     * Not final because setRatio replaces it; each measure pass reads the current value.
     */
    private SquareSizeFactory.SquareSizeCalculator square;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        square = SquareSizeFactory.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            int parentWidth = View.getDefaultSize(0, widthMeasureSpec);
            int parentHeight = View.getDefaultSize(0, heightMeasureSpec);
            // Stored so getMeasuredWidth and getMeasuredHeight return the parent limits for the
            // calculator.
            setMeasuredDimension(parentWidth, parentHeight);
            int[] measureSpec = square.calculateSize(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(measureSpec[0], measureSpec[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Keeps the sizing rule from the layout and changes only the side ratio; measures again.
     */
    public void setRatio(float ratio) {
        square = SquareSizeFactory.withRatio(square, ratio);
        requestLayout();
    }
}
