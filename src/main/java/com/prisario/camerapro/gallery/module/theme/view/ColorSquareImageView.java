/*
 * A tinted image view that always measures itself square, using its offered width for both sides.
 */
package com.prisario.camerapro.gallery.module.theme.view;

import android.content.Context;
import android.util.AttributeSet;

public class ColorSquareImageView extends ColorImageView {

    public ColorSquareImageView(Context context) {
        super(context);
    }

    public ColorSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures once with default sizes only to learn the width; the offered height spec is
        // then ignored.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        final int childWidthSize = getMeasuredWidth();
        //高度和宽度一样
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // With a width of 120 px offered, both specs become exactly 120 px, whatever height was
        // offered.
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
