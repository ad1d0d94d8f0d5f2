/*
 * A RelativeLayout whose height is forced to its width times squareRatio, ignoring the height it
 * is offered.
 */
package com.prisario.camerapro.gallery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.prisario.camerapro.StyleableIds;

public class SquareLayout extends RelativeLayout {

    private float squareRatio = 1.0f;

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SquareLayout);
        // Index 1 of the styleable holds the ratio. The one-argument constructor keeps 1.0, which
        // gives a square.
        squareRatio = a.getFloat(1, 1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        final int width = getMeasuredWidth();
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // For a 300 px width and a ratio of 1.5, the height is (int) 450.0 = 450; any fraction is
        // truncated, not rounded.
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec((int) (width * squareRatio), View.MeasureSpec.EXACTLY);
        super.onMeasure(childWidthSpec, childHeightSpec);
    }
}
