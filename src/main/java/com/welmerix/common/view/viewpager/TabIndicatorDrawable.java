/*
 * Paints one rounded bar horizontally centred in its bounds, in the primary color unless a tint or
 * color filter replaces it. The bar spans the full bounds height. Its width is the one given at
 * construction, or the bounds width when that is zero. Nothing is drawn when the bounds start left
 * of zero, are empty, or are narrower than the bar.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.resources.ColorRes;

public class TabIndicatorDrawable extends Drawable {

    private float left, right;
    private int width, height;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TabIndicatorDrawable(Context context, int width, int height) {
        paint.setColor(ContextCompat.getColor(context, ColorRes.PRIMARY));
        this.width = width;
        this.height = height;
        // The bounds match the requested size until the host resizes the drawable.
        setBounds(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        left = getBounds().left;
        right = getBounds().right;
        // The corner radius comes from the stored height, not the bounds, so the ends are fully
        // round only when the two heights agree.
        float radius = height / 2F;
        // Zero width adopts the current bounds width on every draw.
        float barWidth = width == 0 ? right - left : width;
        float center = (right + left) / 2;
        // Example: bounds 0..100 with width 40 give centre 50 and a bar from 30 to 70. Bounds
        // 0..30 with width 40 draw nothing.
        if (left >= 0 && right > left && barWidth <= right - left) {
            canvas.drawRoundRect(new RectF(center - barWidth / 2F, getBounds().top, center + barWidth / 2F, getBounds().bottom), radius, radius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setTint(int tintColor) {
        super.setTint(tintColor);
        // The tint color becomes the paint color directly.
        paint.setColor(tintColor);
    }

    @Override
    public void setColorFilter(int color, @NonNull PorterDuff.Mode mode) {
        super.setColorFilter(color, mode);
        // Only the color is taken, as the paint color. The mode does not change how the bar is
        // painted.
        paint.setColor(color);
    }
}
