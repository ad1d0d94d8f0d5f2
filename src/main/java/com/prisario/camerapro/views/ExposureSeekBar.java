/*
 * Draws a seek bar whose track is two rounded bars, one on each side of the thumb, with a gap
 * around the thumb. onDraw fills both bars with the primary color or a translucent white, as
 * chosen by the flag that updateTheme sets, then outlines them with a translucent black stroke.
 * init prepares the paint, sizes and thumb icon, fixes the layout direction to left-to-right and
 * mirrors the view with a negative scale in right-to-left locales.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.mirezo.library.DensityUtil;
import com.mirezo.library.ThreadPool;

import photo.hd.video.beauty.camera.R;

public class ExposureSeekBar extends AppCompatSeekBar {
    private Paint paint;
    private int colorPrimary;
    private RectF rect;
    private int padding;
    private int lineHigh;
    private boolean isThemeColor;

    public ExposureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        Resources resources = context.getResources();
        colorPrimary = resources.getColor(R.color.colorPrimary);
        // Width of the gap around the thumb: each bar stops padding/2 short of the thumb's center.
        padding = DensityUtil.dp2px(context, 20f);
        // Track thickness, also used as the corner radius so the bar ends are fully rounded.
        lineHigh = DensityUtil.dp2px(getContext(), 2f);
        rect = new RectF();
        setThumb(VectorDrawableCompat.create(getResources(), R.drawable.vector_exposure_bar_thumb, null));
        // Forced to left-to-right so the drawing math in onDraw needs no direction handling; any
        // mirroring is purely visual through the scale below.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // Mirror the bar for right-to-left layouts
        if (ThreadPool.isLayoutRtl(context)) {
            setScaleX(-1f);
        }
    }

    public boolean isThemeColor() {
        return isThemeColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int start = getPaddingLeft();
        float percent = getProgress() * 1.0f / getMax();
        paint.setColor(isThemeColor ? colorPrimary : 0x33ffffff);
        paint.setStyle(Paint.Style.FILL);
        // The term start*2*(0.5-percent) moves the split point from +start at 0% to -start at
        // 100%, following the thumb inside the left and right padding. With width 400, start 40
        // and padding 60, at 0% the left bar is 10..10 (empty) and the right bar starts at 70; at
        // 50% the bars end at 170 and start at 230 around the center 200.
        rect.set(start / 4,
                (getHeight() - lineHigh) / 2,
                getWidth() * percent - padding / 2 + start * 2 * (0.5f - percent),
                (getHeight() + lineHigh) / 2);
        canvas.drawRoundRect(rect, lineHigh, lineHigh, paint);
        rect.set(getWidth() * percent + padding / 2 + start * 2 * (0.5f - percent),
                (getHeight() - lineHigh) / 2,
                getWidth() - start / 4,
                (getHeight() + lineHigh) / 2);
        canvas.drawRoundRect(rect, lineHigh, lineHigh, paint);
        // Second pass over the same two rectangles, as stroked outlines on top of the fills.
        paint.setColor(0x33000000);
        paint.setStyle(Paint.Style.STROKE);
        rect.set(start / 4,
                (getHeight() - lineHigh) / 2,
                getWidth() * percent - padding / 2 + start * 2 * (0.5f - percent),
                (getHeight() + lineHigh) / 2);
        canvas.drawRoundRect(rect, lineHigh, lineHigh, paint);
        rect.set(getWidth() * percent + padding / 2 + start * 2 * (0.5f - percent),
                (getHeight() - lineHigh) / 2,
                getWidth() - start / 4,
                (getHeight() + lineHigh) / 2);
        canvas.drawRoundRect(rect, lineHigh, lineHigh, paint);
    }

    public void updateTheme(boolean isThemeColor) {
        this.isThemeColor = isThemeColor;
    }
}
