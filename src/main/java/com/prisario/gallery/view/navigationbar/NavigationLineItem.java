/*
 * Inflates a tab made of a label and an underline. When selected it shows the select colour with
 * the line visible; otherwise it shows the unselected colour with the line gone. Colours come from
 * attributes, fall back to the current theme, and are refreshed from the theme while attached.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ColorTheme;

import theme.Theme;
import theme.ThemeManager;
import theme.ThemeChangeListener;

import app.resources.StyleableAttrs;

import photo.hd.video.beauty.camera.R;

public class NavigationLineItem extends LinearLayout implements ThemeChangeListener {
    private final TextView navigationText;
    private final ImageView navigationLine;
    private int selectColor;
    private int unSelectColor;

    public NavigationLineItem(Context context) {
        this(context, null);
    }

    public NavigationLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.NavigationLineItem);
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getTheme();
        int textId = array.getResourceId(2, R.string.app_name);
        // getDimensionPixelSize returns the default unconverted, so a missing size means 12 px;
        // setTextSize uses pixel units, so the size is not scaled a second time.
        int textSize = array.getDimensionPixelSize(3, 12);
        selectColor = array.getColor(0, theme.getSelectColor());
        unSelectColor = array.getColor(1, theme.getHighlightColor());
        array.recycle();
        inflate(getContext(), R.layout.layout_navigation_line, this);
        navigationText = findViewById(R.id.navigation_item_name);
        navigationText.setText(textId);
        navigationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        navigationLine = findViewById(R.id.navigation_item_line);
        // Text colour and line visibility stay as the layout defines them until setSelected runs.
        navigationLine.setBackgroundColor(selectColor);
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
        selectColor = colorTheme.getSelectColor();
        unSelectColor = colorTheme.getHighlightColor();
        navigationLine.setBackgroundColor(selectColor);
        // Reapplies the current selection so the text picks up the new colours.
        setSelected(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        navigationText.setTextColor(selected ? selectColor : unSelectColor);
        // GONE rather than INVISIBLE, so the hidden line takes no space in the layout.
        navigationLine.setVisibility(selected ? VISIBLE : GONE);
        invalidate();
    }
}
