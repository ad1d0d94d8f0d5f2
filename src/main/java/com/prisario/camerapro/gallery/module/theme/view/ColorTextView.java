/*
 * Colors text with one of several gallery scheme colors, chosen by an integer from styled
 * attributes. It also tints the right compound drawable to match whether the scheme is dark. The
 * theme is read at creation, on every attach, and through a listener held while attached. mColor
 * always holds the latest choice.
 */
package com.prisario.camerapro.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import com.prisario.camerapro.StyleableIds;
import app.theme.ColorTheme;

import photo.hd.video.beauty.camera.R;

public class ColorTextView extends AppCompatTextView implements ThemeListener {

    private final int mType;
    private int mColor;
    private ColorStateList mOriginalColors;
    /**
     * Package-private, so other classes in this package can set it directly.
     */
    boolean isColorEnabled = true;

    public ColorTextView(Context context) {
        this(context, null);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // obtainStyledAttributes also resolves styles and theme defaults, unlike the
        // obtainAttributes used by the sibling views.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.styleableGroup03);
        // A missing attribute gives type 0, the plain text color; values above 4 do the same.
        mType = typedArray.getInt(0, 0);
        typedArray.recycle();
        mOriginalColors = getTextColors();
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
            default:
                mColor = scheme.getTextColor();
                break;
        }
        // When disabled, the text and drawable keep their old colors, but mColor has already been
        // updated.
        if (!isColorEnabled) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 of getCompoundDrawables is the right drawable; the left, top and bottom
        // drawables stay uncolored.
        if (drawables != null && drawables[2] != null) {
            // tint the right drawable with the opaque color and apply its alpha separately
            int color = getResources().getColor(scheme.isDark() ? R.color.white_secondary : R.color.black_secondary);
            drawables[2].setColorFilter(new LightingColorFilter(ColorUtils.setAlphaComponent(color, 255), 1));
            // Color.alpha takes the top byte of the resource color, for example 0x8A gives an
            // alpha of 138.
            drawables[2].setAlpha(Color.alpha(color));
        }
        setTextColor(mColor);
    }

    public void setColorEnabled(boolean colorEnabled) {
        isColorEnabled = colorEnabled;
        if (colorEnabled) {
            setTextColor(mColor);
        } else {
            setTextColor(mOriginalColors);
        }
    }
}
