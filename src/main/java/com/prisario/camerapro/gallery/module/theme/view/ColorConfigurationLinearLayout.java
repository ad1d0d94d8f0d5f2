/*
 * Colors a configuration-aware linear layout from the current gallery color scheme. An integer
 * read from layout attributes chooses which scheme color is used. onThemeChanged always records
 * that color in mColor but applies it only while coloring is enabled. setColorEnabled reapplies
 * the stored mColor without re-reading the theme, and disabling clears a color background to
 * transparent or drops the filter from a drawable. Theme updates arrive through a listener that is
 * held only while the view is attached.
 */
package com.prisario.camerapro.gallery.module.theme.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import com.prisario.camerapro.StyleableIds;
import app.theme.ColorTheme;
import com.lb.library.configuration.ConfigurationLinearLayout;

public class ColorConfigurationLinearLayout extends ConfigurationLinearLayout implements ThemeListener {


    private final int mType;
    private int mColor;

    private boolean isColorEnabled = true;

    public ColorConfigurationLinearLayout(Context context) {
        this(context, null);
    }

    public ColorConfigurationLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorConfigurationLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.styleableGroup02);
        // Reads index 0 of the attribute group; when it is absent the type is 0, which takes the
        // background color.
        mType = typedArray.getInt(0, 0);
        typedArray.recycle();
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        // Re-applies the current theme because changes made while detached were not delivered.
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
        // Assumes every theme is a GalleryColorScheme; any other Theme throws ClassCastException
        // here.
        ColorTheme scheme = (ColorTheme) theme;
        // There is no case 2, so type 2 also falls through to the background color.
        switch (mType) {
            case 1:
                mColor = scheme.getPrimaryColor();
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
        // Plain color backgrounds are replaced outright. Any other drawable keeps its shape and
        // has its channels multiplied by mColor, with 1 added to each, so a white shape takes on
        // the color.
        if (getBackground() == null || getBackground() instanceof ColorDrawable) {
            setBackgroundColor(mColor);
        } else {
            getBackground().setColorFilter(new LightingColorFilter(mColor, 1));
        }
    }

    public void setColorEnabled(boolean colorEnabled) {
        if (isColorEnabled == colorEnabled) {
            return;
        }
        isColorEnabled = colorEnabled;
        if (colorEnabled) {
            if (getBackground() == null || getBackground() instanceof ColorDrawable) {
                setBackgroundColor(mColor);
            } else {
                getBackground().setColorFilter(new LightingColorFilter(mColor, 1));
            }
        } else if (getBackground() == null || getBackground() instanceof ColorDrawable) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            getBackground().setColorFilter(null);
        }
    }
}
