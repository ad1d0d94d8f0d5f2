/*
 * A linear layout that colours its background from a ColorTheme, with the colour chosen by a type
 * from a styled attribute. The colour is applied in the constructor, on every attach, and on
 * ThemeManager callbacks while attached. setColorEnabled can turn the colouring off and on; while
 * it is off the chosen colour still tracks the theme, so re-enabling shows the latest one.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.resources.StyleableAttrs;

import app.theme.ColorTheme;

import theme.Theme;
import theme.ThemeManager;
import theme.ThemeChangeListener;

/**
 * customize ColorLinearLayout type
 */
public class ColorLinearLayout extends LinearLayout implements ThemeChangeListener {

	/**
	 * Holds the colour last picked for mType, kept current even while colouring is disabled.
	 */
	private int mColor;
	private final int mType;
	private boolean isColorEnabled = true;

	public ColorLinearLayout(Context context) {
		this(context, null);
	}

	public ColorLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.attrsSetU);
		// Index 0 of attrsSetU defaults to 0, which falls through to the background colour.
		mType = a.getInt(0, 0);
		a.recycle();
		onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
	}

	@Override
	protected void onAttachedToWindow() {
		ThemeManager.getInstance().addThemeChangeListener(this);
		// Reapplies the current theme, because a change made while detached was not delivered.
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
		// 1 highlight, 2 primary, 3 card, 4 switch, 5 shadow, 6 title, 7 accent, 8 navigation, 9
		// ripple, 10 subtitle, and anything else background. Values 1, 3, 4 and 6 match
		// ColorConfigurationLinearLayout, but there 2, 5 and 7 to 10 use the background colour.
		switch (mType) {
			case 1:
				mColor = colorTheme.getHighlightColor();
				break;
			case 2:
				mColor = colorTheme.getPrimaryColor();
				break;
			case 3:
				mColor = colorTheme.getCardColor();
				break;
			case 4:
				mColor = colorTheme.getSwitchColor();
				break;
			case 5:
				mColor = colorTheme.getShadowColor();
				break;
			case 6:
				mColor = colorTheme.getTitleColor();
				break;
			case 7:
				mColor = colorTheme.getAccentColor();
				break;
			case 8:
				mColor = colorTheme.getNavigationColor();
				break;
			case 9:
				mColor = colorTheme.getRippleColor();
				break;
			case 10:
				mColor = colorTheme.getSubtitleColor();
				break;
			default:
				mColor = colorTheme.getBackgroundColor();
				break;
		}
		// mColor is already updated, so re-enabling later shows this theme's colour.
		if (!isColorEnabled) {
			return;
		}
		// A missing or solid-colour background is replaced; any other drawable keeps its shape and
		// is tinted by multiplying its channels with mColor.
		if (getBackground() == null || getBackground() instanceof ColorDrawable) {
			setBackgroundColor(mColor);
		} else {
			getBackground().setColorFilter(new LightingColorFilter(mColor, 1));
		}
	}

	public void setColorEnabled(boolean enabled) {
		// Returning on an unchanged state keeps repeated calls from reapplying or clearing again.
		if (isColorEnabled == enabled) {
			return;
		}
		isColorEnabled = enabled;
		if (enabled) {
			if (getBackground() == null || getBackground() instanceof ColorDrawable) {
				setBackgroundColor(mColor);
			} else {
				getBackground().setColorFilter(new LightingColorFilter(mColor, 1));
			}
		} else {
			// Disabling makes a solid background transparent, or removes the tint from another
			// drawable, leaving the drawable's own colours.
			if (getBackground() == null || getBackground() instanceof ColorDrawable) {
				setBackgroundColor(Color.TRANSPARENT);
			} else {
				getBackground().setColorFilter(null);
			}
		}
	}
}
