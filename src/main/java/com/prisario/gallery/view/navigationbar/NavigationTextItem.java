/*
 * Inflates a text tab with two looks. When selected it shows a fixed text colour over a tinted
 * background drawable; otherwise it shows the theme's highlight colour with no background. The
 * background is tinted with the theme's title colour. A theme change while attached retints it,
 * updates the unselected colour and reapplies the selection. The selected text colour is read once
 * from attributes and stays the same across theme changes.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ColorTheme;

import compat.DrawableUtils;
import theme.Theme;
import theme.ThemeManager;
import theme.ThemeChangeListener;

import app.resources.StyleableAttrs;

import photo.hd.video.beauty.camera.R;

public class NavigationTextItem extends LinearLayout implements ThemeChangeListener {
    private final Drawable navigationTextBg;
    private final TextView navigationText;
    private int selectTextColor;
    private int unSelectTextColor;
    private int selectItemColor;

    public NavigationTextItem(Context context) {
        this(context, null);
    }

    public NavigationTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.NavigationTextItem);
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getTheme();
        int textId = array.getResourceId(0, R.string.app_name);
        int textSize = array.getDimensionPixelSize(1, 12);
        // The default is opaque white as an ARGB int.
        selectTextColor = array.getColor(2, 0xFFFFFFFF);
        unSelectTextColor = array.getColor(3, theme.getHighlightColor());
        array.recycle();

        inflate(getContext(), R.layout.layout_navigation_text, this);
        navigationText = findViewById(R.id.navigation_item_name);
        navigationText.setText(textId);
        navigationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        selectItemColor = theme.getTitleColor();
        // A single drawable instance is kept and reused, so retinting it in onThemeChanged also
        // changes it while it is set as the background.
        navigationTextBg = DrawableUtils.getDrawable(context, R.drawable.shape_navigation_bg);
        if (navigationTextBg != null) {
            // The lighting filter multiplies the drawable's colour channels by the title colour.
            navigationTextBg.setColorFilter(new LightingColorFilter(selectItemColor, 0x01));
        }

    }


    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        ColorTheme colorTheme = (ColorTheme) theme;
        unSelectTextColor = colorTheme.getHighlightColor();
        selectItemColor = colorTheme.getTitleColor();
        if (navigationTextBg != null) {
            navigationTextBg.setColorFilter(new LightingColorFilter(selectItemColor, 0x01));
        }
        // Reapplies the selection so the new unselected colour is used if this tab is not
        // selected.
        setSelected(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            navigationText.setTextColor(selectTextColor);
            navigationText.setBackground(navigationTextBg);
        } else {
            navigationText.setTextColor(unSelectTextColor);
            // If the drawable failed to load, the selected state also sets a null background, so
            // the two states differ only in text colour.
            navigationText.setBackground(null);
        }
        invalidate();
    }
}
