/*
 * A constraint layout that follows the gallery color scheme while attached, re-reading the current
 * theme on each attach and on every change notification.
 */
package com.prisario.camerapro.gallery.module.theme.view;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import app.theme.ColorTheme;

public class ColorConstraintLayout extends ConstraintLayout implements ThemeListener {
    public ColorConstraintLayout(Context context) {
        this(context, null);
    }

    public ColorConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Colors the layout at creation so it is themed even before it is attached.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        this.onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * The two branches use different scheme colors: a plain or missing background gets the
     * background color, while a drawable background is tinted with the tint color through a
     * multiplying filter.
     */
    public void onThemeChanged(Theme theme) {
        // Throws if the current theme is not a GalleryColorScheme.
        ColorTheme scheme = (ColorTheme) theme;
        if (getBackground() == null || getBackground() instanceof ColorDrawable) {
            setBackgroundColor(scheme.getBackgroundColor());
        } else {
            getBackground().setColorFilter(new LightingColorFilter(scheme.getTintColor(), 1));
        }
    }
}
