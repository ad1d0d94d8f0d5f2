/*
 * Colors a linear layout's background from one of several gallery scheme colors, picked by an
 * integer layout attribute. Callers can switch that coloring off and on. The chosen color is
 * stored in mColor on every theme change, even while coloring is disabled, so enabling it again
 * shows the latest theme color. The view listens only between attach and detach, and re-applies
 * the current theme on attach.
 */
package com.prisario.camerapro.gallery.module.theme.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import com.prisario.camerapro.StyleableIds;
import app.theme.ColorTheme;

public class ColorLinearLayout extends LinearLayout implements ThemeListener {

    private final int mType;
    private int mColor;

    private boolean isColorEnabled = true;

    public ColorLinearLayout(Context context) {
        this(context, null);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // An absent attribute means type 0, the background color; types outside 1 to 5 do the
        // same.
        if (attrs == null) {
            mType = 0;
        } else {
            TypedArray typedArray = getResources().obtainAttributes(attrs, StyleableIds.styleableGroup02);
            mType = typedArray.getInt(0, 0);
            typedArray.recycle();
        }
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

    @Override
    public void onThemeChanged(Theme theme) {
        // Requires the current theme to be a GalleryColorScheme.
        ColorTheme scheme = (ColorTheme) theme;
        switch (mType) {
            case 1:
                mColor = scheme.getPrimaryColor();
                break;
            case 2:
                mColor = scheme.getTintColor();
                break;
            case 3:
                mColor = scheme.getHintColor();
                break;
            case 4:
                mColor = scheme.getRippleColor();
                break;
            case 5:
                mColor = scheme.getSecondaryTextColor();
                break;
            default:
                mColor = scheme.getBackgroundColor();
                break;
        }
        if (!isColorEnabled) {
            return;
        }
        // A color or empty background is replaced with a solid mColor. Other drawables keep their
        // shape and get a multiplying filter that adds 1 per channel.
        if (getBackground() == null || getBackground() instanceof ColorDrawable) {
            setBackgroundColor(mColor);
        } else {
            getBackground().setColorFilter(new LightingColorFilter(mColor, 1));
        }
    }

    public void setColorEnabled(boolean colorEnabled) {
        // Ignores calls that do not change the flag, so repeated disables never touch the
        // background again.
        if (isColorEnabled == colorEnabled) {
            return;
        }
        isColorEnabled = colorEnabled;
        // Disabling makes a color background transparent, or drops the filter so a drawable shows
        // its own colors; enabling restores mColor either way.
        if (getBackground() == null || getBackground() instanceof ColorDrawable) {
            setBackgroundColor(colorEnabled ? mColor : Color.TRANSPARENT);
        } else {
            getBackground().setColorFilter(colorEnabled ? new LightingColorFilter(mColor, 1) : null);
        }
    }
}
