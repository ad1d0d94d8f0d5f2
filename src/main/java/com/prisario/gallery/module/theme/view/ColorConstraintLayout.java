/*
 * A constraint layout themed from ColorTheme. A missing or solid background becomes the theme's
 * background colour, while any other drawable is tinted with the primary colour instead. The theme
 * is applied in the constructor, on each attach, and on each ThemeManager callback between attach
 * and detach.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme.ColorTheme;

import theme.ThemeManager;
import theme.ThemeChangeListener;
import theme.Theme;

public class ColorConstraintLayout extends ConstraintLayout implements ThemeChangeListener {

	public ColorConstraintLayout(Context context) {
		this(context, null);
	}

	public ColorConstraintLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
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
		if (getBackground() == null || getBackground() instanceof ColorDrawable) {
			setBackgroundColor(colorTheme.getBackgroundColor());
		} else {
			// This branch uses the primary colour, not the background colour used above, so the
			// tint colour differs from the solid fill.
			getBackground().setColorFilter(new LightingColorFilter(colorTheme.getPrimaryColor(), 1));
		}
	}
}
