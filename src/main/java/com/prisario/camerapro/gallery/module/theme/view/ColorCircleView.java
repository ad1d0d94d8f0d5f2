/*
 * Draws a filled circle in a theme-driven color. It starts from the light scheme's primary color
 * and then follows the current theme's primary color whenever that theme is enabled. The view
 * listens for theme changes only while it is attached. setInnerColor is the single path that
 * updates the stored color, the paint and the redraw together.
 */
package com.prisario.camerapro.gallery.module.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import theme.ThemeListener;
import theme.Theme;
import theme.ThemeManager;

import app.theme.AppTheme;
import com.lb.library.DensityUtils;

public class ColorCircleView extends View implements ThemeListener {

    private int innerColor;
    private final Paint paint;

    public ColorCircleView(Context context) {
        this(context, null);
    }

    public ColorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Requires the theme provider to be an AppTheme; the cast throws otherwise.
        innerColor = ((AppTheme) ThemeManager.getInstance().getThemeProvider()).getLightTheme().getPrimaryColor();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerColor);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    public int getInnerColor() {
        return innerColor;
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // -1 is the int form of opaque white; the grey disc drawn first shows as a 3 px ring
        // around the smaller white disc.
        if (innerColor == -1) {
            // a white circle gets a light gray outline
            paint.setColor(0xFFE6E6E6);
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f, paint);
            paint.setColor(innerColor);
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f - 3, paint);
        } else {
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Caps the side at 60 dp and forces a square: at density 3 with 300 px offered, w =
        // min(180, 300) = 180, so the view is 180x180.
        final int w = Math.min(DensityUtils.dpToPx(getContext(), 60.0f), getMeasuredWidth());
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY));
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // A white scheme leaves the previous color in place.
        if (!theme.isWhite()) {
            setInnerColor(theme.getPrimaryColor());
        }
    }

    public void setInnerColor(int color) {
        innerColor = color;
        paint.setColor(innerColor);
        invalidate();
    }
}
