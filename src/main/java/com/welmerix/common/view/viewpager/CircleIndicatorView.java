/*
 * Draws a row of filled dots centred in the view, one per page, with the dot at the current
 * position in the selected color and the rest in the default color. Callers pass the count and
 * then the position through the Indicator interface. Of all the setters, only setCurrentPosition
 * requests a redraw, so count, color, radius and spacing changes appear on the next draw. In
 * right-to-left layouts the row is mirrored, so dot zero sits at the right end.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.animation.LayoutDirectionUtils;

import com.mirezo.library.DensityUtil;

public class CircleIndicatorView extends View implements Indicator {

    private int count;

    private int currentPosition;
    private int defaultColor, selectColor;
    private int radius, space;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicatorView(Context context) {
        this(context, null);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        defaultColor = Color.GRAY;
        selectColor = Color.WHITE;
        radius = DensityUtil.dp2px(context, 3f);
        space = DensityUtil.dp2px(context, 5f);
    }

    public int getDrawWidth() {
        // The row is count dots of diameter 2*radius plus count-1 gaps. With the default 3dp
        // radius and 5dp gap, four dots give 4*6 + 3*5 = 39dp.
        return count * radius * 2 + (count - 1) * space;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single page or none draws nothing.
        if (count > 1) {
            if (LayoutDirectionUtils.isRtl()) {
                // Here startX is the right edge of the centred row, mirroring the left edge used
                // in the other branch.
                int startX = (getWidth() + getDrawWidth()) / 2;
                int y = getHeight() / 2;
                for (int i = 0; i < count; i++) {
                    paint.setColor(i == currentPosition ? selectColor : defaultColor);
                    // Dot i's right edge is i steps of one diameter plus one gap left of startX,
                    // and subtracting radius gives its centre.
                    canvas.drawCircle(startX - i * (radius * 2 + space) - radius, y, radius, paint);
                }
            } else {
                int startX = (getWidth() - getDrawWidth()) / 2;
                int y = getHeight() / 2;
                for (int i = 0; i < count; i++) {
                    paint.setColor(i == currentPosition ? selectColor : defaultColor);
                    // Each step is one diameter plus one gap. With the defaults, dot 0 is centred
                    // at startX+3dp and dot 1 at startX+14dp.
                    canvas.drawCircle(startX + radius + i * (radius * 2 + space), y, radius, paint);
                }
            }
        }
    }

    @Override
    public void setCount(int count) {
        // No redraw is requested here, so the new count shows only after the next invalidation,
        // such as a position change.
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

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setSpace(int space) {
        this.space = space;
    }
}
