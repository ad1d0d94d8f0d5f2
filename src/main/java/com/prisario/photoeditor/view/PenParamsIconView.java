/*
 * Draws three dots across the padded content area, each centred in its own third of the width.
 * Type 1 gives dots of growing radius; any other type gives equal dots of falling opacity. setType
 * and setSelect each redraw the view, and the selected colour comes from a resource read once in
 * the constructor.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.resources.ColorRes;

/**
 * The icon of a pen setting in the pen popups: three dots in a row, growing in size for type 1
 * (size) and fading for type 0 (opacity), drawn in the primary text colour while selected and in
 * grey otherwise.
 */
public class PenParamsIconView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private int type;
    private boolean select;

    public PenParamsIconView(Context context) {
        this(context, null);
    }

    public PenParamsIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PenParamsIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        selectedColor = ContextCompat.getColor(context, ColorRes.text_primary);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when the padding leaves no room.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cellWidth = width / 3f;
        // Half the smaller of cell width and height, so the largest dot fits inside its cell.
        float maxRadius = Math.min(cellWidth, height) / 2f;
        float cy = getPaddingTop() + height / 2f;
        int color = select ? selectedColor : Color.GRAY;
        for (int i = 0; i < 3; i++) {
            float cx = getPaddingLeft() + cellWidth * (i + 0.5f);
            if (type == 1) {
                paint.setColor(color);
                // Radii are 2/4, 3/4 and 4/4 of maxRadius, e.g. a maxRadius of 8 gives 4, 6 and 8.
                canvas.drawCircle(cx, cy, maxRadius * (i + 2) / 4f, paint);
            } else {
                paint.setColor(color);
                // Comes after setColor, which resets the alpha, and replaces the colour's own
                // alpha; integer division gives 255, 170 and 85.
                paint.setAlpha(255 * (3 - i) / 3);
                canvas.drawCircle(cx, cy, maxRadius * 0.75f, paint);
            }
        }
    }
}
