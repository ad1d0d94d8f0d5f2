/*
 * Small square badge that draws a short count string in white, centered, and shrinks the text when
 * the string has more than one character.
 */
package com.prisario.appwall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AppWallCountView extends View {

    private String text = "7";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSize;

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Base text size of 8dp in pixels; at density 2.0 this is 16px.
        textSize = dp2px(getContext(), 8f);
    }

    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * Baseline that centers the text box vertically. With top -10, bottom 3, descent 2.5 and
     * centerY 10, it gives 10 - 2.5 + 6.5 = 14.
     */
    public static float getTextBaseLine(Paint paint, float centerY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return centerY - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;

    }

    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text of two or more characters is drawn at 72% size, so 16px becomes 11.52px and two
        // digits fit in the same square.
        if (text != null && text.length() > 1) {
            paint.setTextSize(textSize * 0.72f);
            canvas.drawText(text, getWidth() / 2f, getTextBaseLine(paint, getHeight() / 2f) - 0.5f, paint);
        } else {
            paint.setTextSize(textSize);
            canvas.drawText(text, getWidth() / 2f - 0.5f, getTextBaseLine(paint, getHeight() / 2f) - 2, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        // The side is the 8dp text height plus 3dp, and the parent's specs are ignored. With
        // ascent -8.4, descent 2.2 and density 2.0, that is ceil(10.6) + 6 = 17px.
        int size = getTextHeight(paint) + dp2px(getContext(), 3);
        int max = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(max, max);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
