/*
 * Sizes a CardView through a SquareSizeCalculator read from its XML attributes. Each measure pass
 * takes the sizes the parent allows, lets the calculator turn them into two exact specs, and has
 * CardView measure itself and its children with those specs.
 */
package com.welmerix.common.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * desc   : 宽高相等的正方形 CardView
 */
public class SquareCardView extends CardView {
    private final SquareSizeFactory.SquareSizeCalculator square;

    public SquareCardView(Context context) {
        this(context, null);
    }

    public SquareCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        square = SquareSizeFactory.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            int parentWidth = View.getDefaultSize(0, widthMeasureSpec);
            int parentHeight = View.getDefaultSize(0, heightMeasureSpec);
            // Recorded first so the getMeasured calls below read the parent limits; an UNSPECIFIED
            // spec gives 0 here, since 0 is the default size passed in. super.onMeasure then
            // replaces these values.
            setMeasuredDimension(parentWidth, parentHeight);
            int[] measureSpec = square.calculateSize(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(measureSpec[0], measureSpec[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
