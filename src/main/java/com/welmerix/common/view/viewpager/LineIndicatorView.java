/*
 * Draws a row of rounded bars centred in the view, one per page, where the current page's bar is
 * longer and uses the selected color. Each bar starts one gap past the previous bar's end, so the
 * longer selected bar pushes every later bar along. Count and position arrive through the
 * Indicator interface, and only a position change requests a redraw. In right-to-left layouts the
 * row runs leftward, so page zero is rightmost.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.animation.LayoutDirectionUtils;

import com.mirezo.library.DensityUtil;

public class LineIndicatorView extends View implements Indicator {

    private int count;

    private int currentPosition;
    private int defaultColor, selectColor;
    private int space, lineHeight;
    private int defaultLineLength, selectLineLength;
    private RectF rectF = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineIndicatorView(Context context) {
        this(context, null);
    }

    public LineIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        defaultColor = 0xffd8d8d8;
        selectColor = 0xffb1b1b1;
        defaultLineLength = DensityUtil.dp2px(context, 10f);
        selectLineLength = DensityUtil.dp2px(context, 30f);
        lineHeight = DensityUtil.dp2px(context, 5f);
        space = DensityUtil.dp2px(context, 5f);
    }

    public int getDrawWidth() {
        // Assumes exactly one bar is long. With the defaults of 30dp, 10dp and 5dp, four pages
        // give 30 + 3*(10+5) = 75dp. If currentPosition is outside 0..count-1, no bar is long, the
        // row is narrower than this width and it is no longer centred.
        return selectLineLength + (count - 1) * (defaultLineLength + space);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count > 1) {
            if (LayoutDirectionUtils.isRtl()) {
                // The right edge of the centred row, from which bars are laid out leftward.
                int startX = (getWidth() + getDrawWidth()) / 2;
                int y = getHeight() / 2;
                // Holds the far edge of the previous bar, carried between iterations to place the
                // next bar.
                int right = 0;
                for (int i = 0; i < count; i++) {
                    paint.setColor(i == currentPosition ? selectColor : defaultColor);

                    if (i != 0) {
                        // Bars after the first start one gap to the left of the previous bar's far
                        // edge.
                        startX = right - space;
                    }

                    // In this branch right is actually the bar's left edge, because the bar
                    // extends leftward from startX.
                    right = startX - (i == currentPosition ? selectLineLength : defaultLineLength);
                    rectF.set(right, y - lineHeight / 2F, startX, y + lineHeight / 2F);
                    // Each bar is lineHeight tall and centred on y, and a corner radius of half
                    // the height gives fully rounded ends.
                    canvas.drawRoundRect(rectF, lineHeight / 2F, lineHeight / 2F, paint);
                }
            } else {
                // Example with four pages, position 1 and the defaults: bars span startX..+10,
                // +15..+45, +50..+60 and +65..+75 dp.
                int startX = (getWidth() - getDrawWidth()) / 2;
                int y = getHeight() / 2;
                int right = 0;
                for (int i = 0; i < count; i++) {
                    paint.setColor(i == currentPosition ? selectColor : defaultColor);
                    if (i != 0) {
                        startX = right + space;
                    }
                    right = startX + (i == currentPosition ? selectLineLength : defaultLineLength);
                    rectF.set(startX, y - lineHeight / 2F, right, y + lineHeight / 2F);
                    canvas.drawRoundRect(rectF, lineHeight / 2F, lineHeight / 2F, paint);
                }
            }
        }
    }

    @Override
    public void setCount(int count) {
        // No redraw is requested here, so the new count shows after the next invalidation.
        this.count = count;
    }

    @Override
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        invalidate();
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setDefaultLineLength(int defaultLineLength) {
        this.defaultLineLength = defaultLineLength;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setSelectLineLength(int selectLineLength) {
        this.selectLineLength = selectLineLength;
    }

    public void setSpace(int space) {
        this.space = space;
    }
}
