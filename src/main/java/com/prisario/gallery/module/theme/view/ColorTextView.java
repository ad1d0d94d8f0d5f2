/*
 * A text view whose text color comes from the current ColorTheme, picking one of the theme's
 * colors by an integer type read from its XML attributes. The constructor reads the type, saves
 * the starting text colors and applies the theme at once. While attached it is registered with
 * ThemeManager and gets change callbacks; on detach it unregisters. setColorEnabled switches
 * between the theme color and the saved colors.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import theme.Theme;
import theme.ThemeChangeListener;
import theme.ThemeManager;

import app.theme.ColorTheme;

import app.resources.StyleableAttrs;

import photo.hd.video.beauty.camera.R;

public class ColorTextView extends AppCompatTextView implements ThemeChangeListener {

    /**
     * Read once from index 0 of StyleableAttrs.ColorTextView; 0 and any value outside 1 to 6
     * select the theme's base color.
     */
    private final int mType;
    private int mColor;
    private ColorStateList mOriginalColors;
    boolean isColorEnabled = true;

    public ColorTextView(Context context) {
        this(context, null);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.ColorTextView);
        // A missing attribute gives 0, the base color.
        mType = a.getInt(0, 0);
        a.recycle();
        // Taken after the super constructor has applied any XML text color but before the theme
        // color, so setColorEnabled(false) can return to it.
        mOriginalColors = getTextColors();
        onThemeChanged(ThemeManager.getInstance().getTheme());

    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().registerListener(this);
        // Changes made while detached were not delivered, so the current theme is applied again on
        // attach.
        onThemeChanged(ThemeManager.getInstance().getTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().unregisterListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The cast needs every Theme passed here to be a ColorTheme.
        ColorTheme colorTheme = (ColorTheme) theme;
        switch (mType) {
            case 1:
                mColor = colorTheme.getPrimaryColor();
                break;
            case 2:
                mColor = colorTheme.getSecondaryTextColor();
                break;
            case 3:
                mColor = colorTheme.getAccentColor();
                break;
            case 4:
                mColor = colorTheme.getSeparatorColor();
                break;
            case 5:
                mColor = colorTheme.getOutlineColor();
                break;
            case 6:
                mColor = colorTheme.getIconTint();
                break;
            case 0:
            default:
                mColor = colorTheme.getBaseColor();
                break;
        }
        // 不允许染色
        if (!isColorEnabled) {
            // mColor is already updated, so a later setColorEnabled(true) shows the current
            // theme's color even if the theme changed while coloring was off.
            return;
        }
        Drawable[] drawables = getCompoundDrawablesRelative();
        if (drawables != null) {
            // Index 2 of the relative compound drawables is the end drawable; only it is tinted,
            // and with a fixed secondary color chosen by night mode rather than mColor.
            Drawable drawable = drawables[2];
            if (drawable != null) {
                int color = getResources().getColor(colorTheme.isNightMode() ? R.color.white_secondary : R.color.black_secondary);
                DrawableCompat.setTint(drawable, color);
            }
        }
        setTextColor(mColor);
    }

    // 设置可以着色
    public void setColorEnabled(boolean enabled) {
        // Disabling restores only the text colors; a tint already set on the end drawable stays.
        this.isColorEnabled = enabled;
        // 允许着色
        if (enabled) {
            setTextColor(mColor);
            return;
        }
        setTextColor(mOriginalColors);

    }
}
