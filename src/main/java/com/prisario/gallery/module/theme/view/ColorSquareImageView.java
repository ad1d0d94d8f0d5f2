/*
 * A ColorImageView forced square: the measured width becomes an exact size for both sides, so the
 * height from the layout is ignored, and a 200x350 slot measures 200x200. Theme tinting and
 * selection behaviour come from ColorImageView.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.util.AttributeSet;

public class ColorSquareImageView extends ColorImageView {


    public ColorSquareImageView(Context context) {
        super(context);
    }

    public ColorSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSquareImageView(Context context, AttributeSet attrs, int defStyValue) {
        super(context, attrs, defStyValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This pass only learns the width; the height it computes is thrown away.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
