/*
 * An edit text whose text and hint colors follow the current theme, updated at creation, on attach
 * and on each change while attached.
 */
package com.prisario.camerapro.gallery.module.theme.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import app.theme.ColorTheme;

public class ColorEditText extends AppCompatEditText implements ThemeListener {

    public ColorEditText(Context context) {
        this(context, null);
    }

    public ColorEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the field take focus from touch so it can receive typing.
        setFocusableInTouchMode(true);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        // Catches theme changes that happened while detached, when no listener was registered.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        ColorTheme scheme = (ColorTheme) theme;
        setTextColor(theme.getTextColor());
        // Hint text uses the scheme's divider color rather than a hint color; the cast requires
        // the theme to be a GalleryColorScheme.
        setHintTextColor(scheme.getSeparatorColor());
    }
}
