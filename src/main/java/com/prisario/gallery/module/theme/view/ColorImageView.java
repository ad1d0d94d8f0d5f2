/*
 * Tints an image with a ColorTheme colour chosen by a type from a styled attribute. The tint is
 * tied to the selected state: selecting turns it on, deselecting removes it, and an optional
 * companion view is shown only while selected. The colour is recomputed in the constructor, on
 * attach, and on each theme callback while attached. While the tint is off the colour is still
 * tracked, so turning it back on uses the latest.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.StyleableAttrs;

import app.theme.ColorTheme;

import theme.Theme;
import theme.ThemeManager;
import theme.ThemeChangeListener;

/**
 * customize ColorImageView type
 */
public class ColorImageView extends AppCompatImageView implements ThemeChangeListener {

    /**
     * Holds the theme colour last picked for mType, and stays current even while the tint is
     * disabled.
     */
    private int mColor;
    private final int mType;
    /**
     * An optional view whose visibility follows selection and which is hidden when this view goes
     * GONE; null means there is none.
     */
    private View mBackgroundView;
    private boolean isColorEnabled = true;

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.attrsSetT);
        // Reads index 0 of attrsSetT with a default of 0, so an image without the attribute is
        // tinted with the text colour.
        mType = a.getInt(0, 0);
        a.recycle();
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addThemeChangeListener(this);
        // Reapplies the current theme, because changes made while detached were not delivered.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeThemeChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The cast requires a ColorTheme; any other Theme throws ClassCastException.
        ColorTheme colorTheme = (ColorTheme) theme;
        // Types 1 to 8 pick title, accent, primary, separator, link, toolbar, icon tint and
        // outline; 0 or any other value uses the text colour.
        switch (mType) {
            case 1:
                mColor = colorTheme.getTitleColor();
                break;
            case 2:
                mColor = colorTheme.getAccentColor();
                break;
            case 3:
                mColor = colorTheme.getPrimaryColor();
                break;
            case 4:
                mColor = colorTheme.getSeparatorColor();
                break;
            case 5:
                mColor = colorTheme.getLinkColor();
                break;
            case 6:
                mColor = colorTheme.getToolbarColor();
                break;
            case 7:
                mColor = colorTheme.getIconTint();
                break;
            case 8:
                mColor = colorTheme.getOutlineColor();
                break;
            default:
                mColor = colorTheme.getTextColor();
                break;
        }
        if (!isColorEnabled) {
            return;
        }
        // The filter multiplies the image's pixels by mColor, so white areas take mColor and black
        // areas stay black.
        setColorFilter(new LightingColorFilter(mColor, 1));
    }

    public void setBackgroundView(View backgroundView) {
        mBackgroundView = backgroundView;
    }

    public void setColorEnabled(boolean enabled) {
        if (isColorEnabled == enabled) {
            return;
        }
        isColorEnabled = enabled;
        // Passing null removes the tint entirely rather than setting a neutral one.
        setColorFilter(!enabled ? null : new LightingColorFilter(mColor, 1));
    }

    public void setColorFilterChanged(int backPrimaryColor) {
        // Only the background colour changes; the image tint and mType are untouched.
        setBackgroundColor(backPrimaryColor);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Each selection call rewrites the tint. setSelected(false) clears it and hides the
        // companion view, and setSelected(true) reapplies mColor and shows it.
        setColorEnabled(selected);
        if (mBackgroundView != null) {
            mBackgroundView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE is forwarded; VISIBLE or INVISIBLE leave the companion as selection last set
        // it.
        if (mBackgroundView != null && visibility == GONE) {
            mBackgroundView.setVisibility(visibility);
        }
    }
}
