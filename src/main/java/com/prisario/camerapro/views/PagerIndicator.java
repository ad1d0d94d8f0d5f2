/*
 * Draws a centred row of round-capped horizontal dashes, one per page, with the selected one
 * opaque white and the rest translucent white.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtils;

public class PagerIndicator extends View {
    private Paint mPaint;
    private int mSelectColor = 0xFFFFFFFF;
    private int mUnselectedColor = 0x66FFFFFF;
    private int mLineLength;
    private int mSpace;
    /**
     * Defaults to one dash. A count of 0 draws nothing.
     */
    private int mCount = 1;
    private int mSelectPosition;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLineLength = DensityUtils.dipToPx(context, 28f);
        mSpace = DensityUtils.dipToPx(context, 10f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(DensityUtils.dipToPx(context, 3f));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private int getCircleWidth() {
        // Total row width. Example: 3 pages give 3 × 28dp + 2 × 10dp = 104dp.
        return mLineLength * mCount + mSpace * (mCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the spare width on each side centres the row; a row wider than the view starts at a
        // negative x.
        int startX = (getWidth() - getCircleWidth()) / 2;
        int centerY = getHeight() / 2;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelectPosition ? mSelectColor : mUnselectedColor);
            int x = startX + (mSpace + mLineLength) * i;
            canvas.drawLine(x, centerY, x + mLineLength, centerY, mPaint);
        }
    }

    public void onPageSelected(int position) {
        setSelectPosition(position);
    }

    public void setCircleCount(int count) {
        mCount = count;
        // postInvalidate may be called off the UI thread. Only a redraw is needed, because the
        // view's size does not depend on the count.
        postInvalidate();
    }

    public void setSelectPosition(int position) {
        // A position outside 0..count-1 leaves every dash unselected.
        mSelectPosition = position;
        postInvalidate();
    }
}
