/*
 * LinearLayout variant whose measure can be driven by a size calculator from its attributes: the
 * raw spec sizes are recorded, handed to the calculator, and its result re-measures the children.
 */
package com.prisario.photoeditor.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welmerix.common.view.square.SquareSizeFactory;

public class SquareLinearLayout extends LinearLayout {

    private final SquareSizeFactory.SquareSizeCalculator square;

    public SquareLinearLayout(Context context) {
        this(context, null);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        square = SquareSizeFactory.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // With an UNSPECIFIED spec getDefaultSize yields 0, so the calculator then sees 0 for
            // that side.
            int measureWidth = getDefaultSize(0, widthMeasureSpec);
            int measureHeight = getDefaultSize(0, heightMeasureSpec);
            setMeasuredDimension(measureWidth, measureHeight);
            int[] measure = square.calculateSize(getMeasuredWidth(), getMeasuredHeight());
            // Calling super last means the LinearLayout lays out children against the calculated
            // specs and overwrites the provisional measured size.
            super.onMeasure(measure[0], measure[1]);
        }
    }
}
