/*
 * Draws one rounded bar per page as a row centred in the view, where the current page's bar is
 * longer and darker than the others.
 */
package com.prisario.photoeditor.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.viewpager.Indicator;

public class LineIndicatorView extends View implements Indicator {
    private int defaultColor;
    private int selectColor;
    private RectF rectF = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int defaultLineLenght;
    private int selectLineLenght;
    private int lineHeight;
    private int space;

    private int count;
    private int currentPosition;

    public LineIndicatorView(Context context) {
        this(context, null);
    }

    public LineIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.FILL);
        defaultColor = 0xFFD8D8D8;
        selectColor = 0xFFB1B1B1;
        defaultLineLenght = DensityUtil.dp2px(context, 10.0F);
        selectLineLenght = DensityUtil.dp2px(context, 30.0F);
        lineHeight = DensityUtil.dp2px(context, 5.0F);
        space = DensityUtil.dp2px(context, 5.0F);
    }

    public int getDrawWidth() {
        // Only one bar is long, so the row is one long bar plus count - 1 short bars each with its
        // gap; lengths 30 and 10, space 5 and count 4 give 30 + 3 * 15 = 75.
        return selectLineLenght + (count - 1) * (defaultLineLenght + space);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) {
            return;
        }
        int x = (getWidth() - getDrawWidth()) / 2;
        int y = getHeight() / 2;
        int left = 0;
        int right = 0;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPosition ? selectColor : defaultColor);
            // Each bar starts one gap after the previous bar's right edge, so bar positions depend
            // on which page is current; with width 175 and page 1 current, bars span 50-60, 65-95,
            // 100-110 and 115-125.
            left = i == 0 ? x : right + space;
            right = left + (i == currentPosition ? selectLineLenght : defaultLineLenght);
            rectF.set(left, y - lineHeight / 2f, right, y + lineHeight / 2f);
            // A corner radius of half the bar height rounds the ends fully.
            canvas.drawRoundRect(rectF, lineHeight / 2f, lineHeight / 2f, paint);
        }
    }

    @Override
    public void setCount(int count) {
        // No redraw is requested; the count takes effect on the next invalidate.
        this.count = count;
    }

    @Override
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        invalidate();
    }
}
