/*
 * Tints an image with one of several gallery scheme colors, chosen by an integer from layout
 * attributes, and ties that tint to the selected state. Selecting turns the tint on and shows an
 * optional companion background view. Deselecting removes the tint and hides that view, so the
 * image shows its own colors. mColor always tracks the latest theme, so re-enabling applies the
 * current color without a theme lookup.
 */
package com.prisario.camerapro.gallery.module.theme.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import com.prisario.camerapro.StyleableIds;
import app.theme.ColorTheme;

public class ColorImageView extends AppCompatImageView implements ThemeListener {

    private boolean isColorEnabled = true;
    private final int mType;
    private int mColor;
    /**
     * Optional view whose visibility follows selection; when it is null, nothing else is shown or
     * hidden.
     */
    private View mBackgroundView;

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = attrs == null
                ? null : getResources().obtainAttributes(attrs, StyleableIds.styleableGroup01);
        // A missing attribute gives type 0, which uses the plain text color.
        mType = typedArray == null ? 0 : typedArray.getInt(0, 0);
        if (typedArray != null) {
            typedArray.recycle();
        }
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onThemeChanged(Theme theme) {
        ColorTheme scheme = (ColorTheme) theme;
        switch (mType) {
            case 1:
                mColor = scheme.getSecondaryTextColor();
                break;
            case 2:
                mColor = scheme.getAccentColor();
                break;
            case 3:
                mColor = scheme.getTintColor();
                break;
            case 4:
                mColor = scheme.getTitleColor();
                break;
            case 5:
                mColor = scheme.getIconTint();
                break;
            case 6:
                mColor = scheme.getSelectedColor();
                break;
            default:
                mColor = scheme.getTextColor();
                break;
        }
        if (!isColorEnabled) {
            return;
        }
        // The filter multiplies each pixel channel by mColor's channel and adds 1, so white parts
        // of the image take on mColor.
        setColorFilter(new LightingColorFilter(mColor, 1));
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    public void setBackgroundView(View backgroundView) {
        mBackgroundView = backgroundView;
    }

    public void setColorEnabled(boolean colorEnabled) {
        if (isColorEnabled == colorEnabled) {
            return;
        }
        isColorEnabled = colorEnabled;
        // Passing null removes any color filter on the image, not only one set here.
        setColorFilter(colorEnabled ? new LightingColorFilter(mColor, 1) : null);
    }

    public void setColorFilterChanged(int color) {
        // Sets the background color only; mColor and the image filter are not touched.
        this.setBackgroundColor(color);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        // A view that is never selected keeps the tint, because isColorEnabled starts true.
        this.setColorEnabled(isSelected);
        if (mBackgroundView != null) {
            mBackgroundView.setVisibility(isSelected ? VISIBLE : GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE is passed on; becoming visible again does not reshow the background view,
        // which selection alone controls.
        if (mBackgroundView != null && visibility == GONE) {
            mBackgroundView.setVisibility(visibility);
        }
    }
}
