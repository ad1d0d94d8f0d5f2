/*
 * Strokes one circle with a sweep gradient that runs around the center from a fully transparent
 * version of its color to that color at alpha 0xCC. Set into a CommenProgressView, the rotation
 * makes it look like a spinning ring with a fading tail.
 */
package com.lb.library.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

public class SweepRingDrawable extends Drawable {

    private final Paint paint;
    private int color;

    public SweepRingDrawable(int ringSize) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringSize);
        this.color = 0xFFFFFFFF;

    }

    /**
     * Read only in onBoundsChange, so a color set after bounds are assigned does not show until
     * the bounds change again.
     */
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is centered on the path, so half its width is taken off to keep it inside the
        // bounds: 48 px bounds with a 4 px stroke give radius 22, with the outer edge at 24.
        float radius = Math.min(bounds.width(), bounds.height()) / 2.0f - paint.getStrokeWidth() / 2;
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
    }


    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static final int SWEEP_COLOR_START_ALPHA = 0x00;
    private static final int SWEEP_COLOR_END_ALPHA = 0xCC;

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        // Both gradient ends keep the RGB of color and replace only its alpha.
        int sweepColorStart = ColorUtils.setAlphaComponent(color, SWEEP_COLOR_START_ALPHA);
        int sweepColorEnd = ColorUtils.setAlphaComponent(color, SWEEP_COLOR_END_ALPHA);
        SweepGradient gradient = new SweepGradient(bounds.centerX(),bounds.centerY(),sweepColorStart,sweepColorEnd);
        paint.setShader(gradient);
    }
}
