/*
 * Image view that can hand its measuring to a size calculator built from XML attributes, measuring
 * once to find the available space and again with the calculator's specs.
 */
package com.prisario.photoeditor.view.square;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.welmerix.common.view.square.SquareSizeFactory;

/**
 * Square sizing is on only when SquareSizeFactory.fromAttributes returns a measurer for these
 * attributes; a null result leaves plain image view sizing.
 */
public class SquareImageView extends AppCompatImageView {

    /**
     * Final and set once in the constructor, so whether custom sizing applies is fixed for the
     * view's lifetime.
     */
    private final SquareSizeFactory.SquareSizeCalculator square;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        square = SquareSizeFactory.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int measureWidth = getDefaultSize(0, widthMeasureSpec);
            int measureHeight = getDefaultSize(0, heightMeasureSpec);
            setMeasuredDimension(measureWidth, measureHeight);
            // The two returned entries are passed to super.onMeasure as width and height measure
            // specs, so AppCompatImageView's own measure produces the final size.
            int[] measure = square.calculateSize(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(measure[0], measure[1]);
        }
    }
}
