/*
 * An edit text whose text uses the theme's text colour and whose hint uses a ColorTheme's pressed
 * colour. Both are applied in the constructor, on attach, and on each theme callback while
 * attached.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.theme.ColorTheme;

import theme.Theme;
import theme.ThemeManager;
import theme.ThemeChangeListener;

public class ColorEditText extends AppCompatEditText implements ThemeChangeListener {

	public ColorEditText(Context context) {
		this(context, null);
	}

	public ColorEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Lets a touch give the field focus, whatever the passed style sets.
		setFocusableInTouchMode(true);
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
		// A theme that is not a ColorTheme throws here, before either colour is set.
		ColorTheme colorTheme = (ColorTheme) theme;
		setTextColor(theme.getTextColor());
		setHintTextColor(colorTheme.getPressedColor());
	}
}
