/*
 * Gives this LinearLayout a day or night shape background tinted with the current theme's switch
 * color. The background is applied at construction, again on attach, and on every theme change
 * while attached, since the listener is registered on attach and removed on detach.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.theme.ColorTheme;

import theme.Theme;
import theme.ThemeManager;
import theme.ThemeChangeListener;

import photo.hd.video.beauty.camera.R;

import compat.DrawableUtils;

public class SettingCornerModuleLayout extends LinearLayout implements ThemeChangeListener {

    public SettingCornerModuleLayout(Context context) {
        this(context, null);
    }

    public SettingCornerModuleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingCornerModuleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addThemeChangeListener(this);
        // Reapplies on attach because theme changes made while detached were not received.
        onThemeChanged(ThemeManager.getInstance().getTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeThemeChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Throws ClassCastException unless the manager's theme is a ColorTheme.
        ColorTheme colorTheme = (ColorTheme) theme;
        int color = colorTheme.getSwitchColor();
        Drawable drawable;
        if (colorTheme.isNightMode()) {
            drawable = DrawableUtils.getDrawable(getContext(), R.drawable.shape_setting_module_night_bg);
        } else {
            drawable = DrawableUtils.getDrawable(getContext(), R.drawable.shape_setting_module_day_bg);
        }
        if (drawable != null) {
            // Multiplies each color channel by the switch color, so white areas of the shape take
            // that color. The add value of 1 raises blue by one step.
            drawable.setColorFilter(new LightingColorFilter(color, 1));
            setBackground(drawable);
        }
    }
}
