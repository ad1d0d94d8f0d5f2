/*
 * Draws a single coloured circle centred in the view, used as a selectable colour swatch. The
 * colour is read once from a layout attribute in the constructor and has no setter. The checked
 * state can come from layout too and is changed through setChecked, which redraws. onSizeChanged
 * records the size that onDraw uses to find the centre, so drawing relies on layout having run
 * first.
 */
package com.prisario.photoeditor.view.editor.curve;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.resources.StyleAttributes;

import com.lb.library.DensityUtils;

public class ColorAdjustButton extends View {

    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 颜色
     */
    private int color;
    /**
     * 视图宽和高
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * 半径
     */
    private float radius;

    /**
     * 是否选中状态
     */
    private boolean isChecked;

    public ColorAdjustButton(Context context) {
        this(context, null);
    }

    public ColorAdjustButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorAdjustButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttributes.ColorAdjustButton, 0, 0);
            int index = typedArray.getInt(StyleAttributes.ColorAdjustButton_color, 0);

            // The attribute is an index: 0 white, 1 red, 2 green, 3 blue. Any other value, or a
            // null attrs, leaves color at 0, which is fully transparent.
            switch (index) {
                case 0:
                    color = Color.WHITE;
                    break;
                case 1:
                    color = Color.RED;
                    break;
                case 2:
                    color = Color.GREEN;
                    break;
                case 3:
                    color = Color.BLUE;
                    break;
                default:
                    break;
            }

            isChecked = typedArray.getBoolean(StyleAttributes.ColorAdjustButton_checked, false);

            typedArray.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The 8 is raw pixels, not dp, so the ring's thickness does not scale with density while
        // the radius does.
        paint.setStrokeWidth(8);
        paint.setColor(color);

        radius = DensityUtils.dpToPx(context, 12);
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Checked draws a stroked ring at the full radius around a filled dot of half that radius;
        // unchecked draws one filled disc. The style is set before each draw because both branches
        // share one paint.
        if (isChecked) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, radius, paint);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, radius / 2.0f, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, radius, paint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Until the first layout these stay 0, which would centre the circle on the top-left
        // corner.
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        invalidate();
    }
}
