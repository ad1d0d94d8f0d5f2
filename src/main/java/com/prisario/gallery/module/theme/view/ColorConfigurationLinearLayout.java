/*
 * A linear layout that colours its background from the current ColorTheme, with the theme colour
 * chosen by a type read from a styled attribute. The colour is applied in the constructor, again
 * on every attach, and on ThemeManager callbacks while attached. setColorEnabled can suspend the
 * colouring, but the chosen colour keeps tracking the theme, so re-enabling shows the latest
 * colour.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.lb.library.configuration.ConfigurationLinearLayout;

import app.resources.StyleableAttrs;

import app.theme.ColorTheme;

import theme.Theme;
import theme.ThemeManager;
import theme.ThemeChangeListener;

public class ColorConfigurationLinearLayout extends ConfigurationLinearLayout implements ThemeChangeListener {

	/**
	 * Holds the theme colour last picked for mType, and is kept current even while colouring is
	 * disabled.
	 */
	private int mColor;
	private final int mType;
	private boolean isColorEnabled = true;

	public ColorConfigurationLinearLayout(Context context) {
		this(context, null);
	}

	public ColorConfigurationLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorConfigurationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.attrsSetU);
		// Reads index 0 of attrsSetU with a default of 0, so a layout without the attribute gets
		// the background colour.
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
		// The cast requires a ColorTheme; any other Theme throws ClassCastException here.
		ColorTheme colorTheme = (ColorTheme) theme;
		// Types 6, 3, 1 and 4 pick the title, card, highlight and switch colours; any other value,
		// including 0, 2 and 5, uses the background colour.
		switch (mType) {
			case 6:
				mColor = colorTheme.getTitleColor();
				break;
			case 3:
				mColor = colorTheme.getCardColor();
				break;
			case 1:
				mColor = colorTheme.getHighlightColor();
				break;
			case 4:
				mColor = colorTheme.getSwitchColor();
				break;
			default:
				mColor = colorTheme.getBackgroundColor();
				break;
		}
		// mColor has already been updated, so a later setColorEnabled(true) applies the latest
		// theme.
		if (!isColorEnabled) {
			return;
		}
		// A missing or solid-colour background is replaced outright. Any other drawable keeps its
		// shape and is tinted, with its channels multiplied by mColor.
		if (getBackground() == null || getBackground() instanceof ColorDrawable) {
			setBackgroundColor(mColor);
		} else {
			getBackground().setColorFilter(new LightingColorFilter(mColor, 1));
		}
	}

	public void setColorEnabled(boolean enabled) {
		// Returning on an unchanged state keeps repeated calls from clearing or reapplying the
		// background again.
		if (isColorEnabled == enabled) {
			return;
		}
		isColorEnabled = enabled;
		if (!enabled) {
			// Clears a solid background to transparent or removes the tint from a drawable.
			if (getBackground() == null || getBackground() instanceof ColorDrawable) {
				setBackgroundColor(Color.TRANSPARENT);
			} else {
				getBackground().setColorFilter(null);
			}
		} else if (getBackground() == null || getBackground() instanceof ColorDrawable) {
			// Re-enabling applies the stored mColor, the same way onThemeChanged does.
			setBackgroundColor(mColor);
		} else {
			getBackground().setColorFilter(new LightingColorFilter(mColor, 1));
		}
	}
}
