/*
 * Draws one filled circle per page as a row centred in the view, with the current page in white
 * and the rest in gray; the row runs right to left when LayoutDirectionUtils.isRtl() is true.
 */
package com.prisario.photoeditor.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.animation.LayoutDirectionUtils;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.viewpager.Indicator;

public class CircleIndicatorView extends View implements Indicator {
    private int defaultColor;
    private int selectColor;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;
    private int space;

    private int count;
    private int currentPosition;

    public CircleIndicatorView(Context context) {
        this(context, null);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.FILL);
        defaultColor = Color.GRAY;
        selectColor = Color.WHITE;
        radius = DensityUtil.dp2px(context, 3.0F);
        space = DensityUtil.dp2px(context, 5.0F);
    }

    /**
     * Row width in pixels: each circle is two radii wide with one gap between neighbours, so
     * radius 6, space 10 and count 4 give 48 + 30 = 78.
     */
    public int getDrawWidth() {
        return radius * count * 2 + (count - 1) * space;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn for zero or one page.
        if (count <= 1) {
            return;
        }
        if (LayoutDirectionUtils.isRtl()) {
            // Here x is the row's right edge, so circle 0 sits at the right: width 200 and row 78
            // give x = 139 and a first centre at 133.
            int x = (getWidth() + getDrawWidth()) / 2;
            int y = getHeight() / 2;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == currentPosition ? selectColor : defaultColor);
                canvas.drawCircle(x - (radius * 2 + space) * i - radius, y, radius, paint);
            }
        } else {
            int x = (getWidth() - getDrawWidth()) / 2;
            int y = getHeight() / 2;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == currentPosition ? selectColor : defaultColor);
                canvas.drawCircle(x + (radius * 2 + space) * i + radius, y, radius, paint);
            }
        }
    }


    @Override
    public void setCount(int count) {
        // Does not invalidate; the new count shows on the next redraw, such as the one
        // setCurrentPosition triggers.
        this.count = count;
    }

    @Override
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        invalidate();
    }
}
