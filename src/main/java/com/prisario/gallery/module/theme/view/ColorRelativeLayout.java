/*
 * A relative layout that uses the theme's primary colour either way: a missing or solid background
 * is replaced, and any other drawable is tinted. It works with any Theme, without a ColorTheme
 * cast, and is applied in the constructor, on attach, and on each callback while attached.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import theme.Theme;
import theme.ThemeManager;
import theme.ThemeChangeListener;

public class ColorRelativeLayout extends RelativeLayout implements ThemeChangeListener {

	public ColorRelativeLayout(Context context) {
		this(context, null);
	}

	public ColorRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
	    // Replacing a solid colour keeps it a ColorDrawable, so later theme changes take this
	    // branch again.
	    if (getBackground() == null || getBackground() instanceof ColorDrawable) {
	        setBackgroundColor(theme.getPrimaryColor());
        } else {
	        // The filter multiplies the drawable's channels by the primary colour, keeping its
	        // shape and alpha.
	        getBackground().setColorFilter(new LightingColorFilter(theme.getPrimaryColor(), 1));
        }
	}
}
