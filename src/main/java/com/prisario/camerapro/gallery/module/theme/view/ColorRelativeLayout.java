/*
 * A relative layout whose background follows the current theme's tint color, applied at creation,
 * on attach and on each change while attached.
 */
package com.prisario.camerapro.gallery.module.theme.view;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

public class ColorRelativeLayout extends RelativeLayout implements ThemeListener {

    public ColorRelativeLayout(Context context) {
        this(context, null);
    }

    public ColorRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        // Re-applies the theme to cover changes missed while detached.
        this.onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Accepts any Theme, with no cast to a gallery scheme. A plain color background, or none, is
     * replaced by the tint color. A drawable background is multiplied by that color through a
     * LightingColorFilter that adds 1 per channel, keeping its shape.
     */
    public void onThemeChanged(Theme theme) {
        if (getBackground() == null || getBackground() instanceof ColorDrawable) {
            setBackgroundColor(theme.getTintColor());
        } else {
            getBackground().setColorFilter(new LightingColorFilter(theme.getTintColor(), 1));
        }
    }

}
