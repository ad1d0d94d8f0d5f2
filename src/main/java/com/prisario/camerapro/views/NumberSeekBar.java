/*
 * Seek bar that draws its current value, optionally on a filled circle, above the thumb. The
 * colors start fully transparent and animStart fades their alpha in or out. onAnimationUpdate
 * writes each animated alpha into both colors, and onDraw paints with whatever alpha they have at
 * that moment.
 */
package com.prisario.camerapro.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.graphics.ColorUtils;

import com.mirezo.library.DensityUtil;

import app.resources.StyleableAttrs;

public class NumberSeekBar extends AppCompatSeekBar implements ValueAnimator.AnimatorUpdateListener {

    private Paint paint;

    private int textColor, circleColor;
    private Rect rect;
    private int radius;
    /**
     * Offset added to the raw progress for the displayed number. With an offset of 1 and progress
     * 0, the label shows "1".
     */
    private int nsbMin;
    private boolean hasCircle;
    private ValueAnimator valueAnimator;

    public NumberSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.NumberSeekBar, 0, 0);
        circleColor = a.getColor(0, 0xff414141);
        textColor = a.getColor(2, Color.WHITE);
        nsbMin = a.getColor(1, 0);
        // Whether to draw the circle is decided from the color as given, before its alpha is
        // cleared below.
        hasCircle = circleColor != 0;
        // Both colors start invisible, so nothing shows until animStart(true) runs.
        circleColor = ColorUtils.setAlphaComponent(circleColor, 0);
        textColor = ColorUtils.setAlphaComponent(textColor, 0);
        a.recycle();
        paint = new Paint();
        paint.setTextSize(DensityUtil.sp2px(context, 12.0f));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.CYAN);
        paint.setAntiAlias(true);
        rect = new Rect();
        radius = DensityUtil.dp2px(context, 14.0f);
    }

    /**
     * The one animator is reused across calls. Passing true fades the alpha from 0 to 255 and
     * passing false fades it from 255 to 0.
     */
    public void animStart(boolean in) {
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofInt();
            valueAnimator.addUpdateListener(this);
        }
        if (in) {
            valueAnimator.setIntValues(0, 0xff);
        } else {
            valueAnimator.setIntValues(0xff, 0);
        }
        valueAnimator.start();
    }

    public String getProgressText() {
        return String.valueOf(nsbMin + getProgress());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue();
        textColor = Color.argb(alpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        circleColor = Color.argb(alpha, Color.red(circleColor), Color.green(circleColor), Color.blue(circleColor));
        // While the bar is pressed, frames are not invalidated here, and the new alpha appears on
        // the next redraw that happens for any other reason.
        if (!isPressed()) {
            invalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEnabled()) {
            String text = getProgressText();
            paint.getTextBounds(text, 0, text.length(), rect);
            float thumbX;
            paint.setColor(circleColor);
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                // The thumb's x position is the track width, taken as the view width minus twice
                // the start padding, scaled by progress over max, plus the start padding. With a
                // width of 400, padding of 20, progress 50 and max 100: 360 × 50 / 100 + 20 = 200.
                thumbX = (float) ((getWidth() - getPaddingStart() * 2) * getProgress()) / getMax();
                thumbX = thumbX + getPaddingStart();
            } else {
                // In RTL layouts the distance is taken from the other end by using max minus
                // progress.
                thumbX = (float) ((getWidth() - getPaddingStart() * 2) * (getMax() - getProgress())) / getMax();
                thumbX = thumbX + getPaddingStart();
            }
            // A negative baseline places the text above the top edge of the bar, 1.5 radii up. The
            // circle is centered half a text height above that baseline, so the text sits inside
            // it.
            float baseLine = -radius * 3 / 2f;
            if (hasCircle)
                canvas.drawCircle(thumbX, baseLine - rect.height() / 2f, radius, paint);
            paint.setColor(textColor);
            canvas.drawText(text, thumbX, baseLine, paint);
        }
    }

    public void setTextColor(int textColor) {
        // A color set here also starts transparent and needs animStart(true) to become visible.
        this.textColor = ColorUtils.setAlphaComponent(textColor, 0);
    }
}
