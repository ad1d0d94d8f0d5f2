/*
 * Draws a filled bar in the theme colour along the bottom edge of a text label whenever the view
 * is selected, on top of the label's normal text drawing.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.mirezo.library.DensityUtil;

import app.resources.ColorRes;

/**
 * A tab label that draws a short theme-coloured line under its text while selected.
 */
public class UnderLineTextView extends AppCompatTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bar thickness in pixels, converted once from 2 dp when the view is built.
     */
    private final int lineHeight;

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        // Passes the platform text view style as the default so labels built this way keep the
        // usual text styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, ColorRes.THEME));
        lineHeight = DensityUtil.dpToPx(context, 2.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the bar paints over it wherever the two overlap.
        super.onDraw(canvas);
        if (isSelected()) {
            // As wide as the text, centred, along the bottom edge.
            float textWidth = Math.min(getPaint().measureText(getText().toString()), getWidth());
            // E.g. a view 200 px wide with text measuring 80 px gives left 60, so the bar runs
            // from 60 to 140.
            float left = (getWidth() - textWidth) / 2f;
            // The bar covers the last lineHeight pixels of the full view height and ignores bottom
            // padding.
            canvas.drawRect(left, getHeight() - lineHeight, left + textWidth, getHeight(), paint);
        }
    }
}
