/*
 * Builds a CommenMaterialDialog builder styled from the current theme, so every caller gets the
 * same colors, text size and button backgrounds and adds only its own content.
 */
package com.prisario.camerapro.gallery.dialog;

import android.app.Activity;

import androidx.appcompat.content.res.AppCompatResources;

import theme.Theme;
import theme.ThemeManager;

import com.lb.library.dialog.CommenMaterialDialog;

import photo.hd.video.beauty.camera.R;

public class MaterialDialogFactory {
	/**
	 * Returns a new builder on each call, with the theme looked up once at the start of that call.
	 */
	public static CommenMaterialDialog.Builder createStyledBuilder(Activity context) {
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		CommenMaterialDialog.Builder builder = CommenMaterialDialog.Builder.create(context);
		builder.contentColor = theme.getContentColor();
		builder.titleColor = theme.getTitleColor();
		builder.autoDismiss = false;
		builder.customTextSize = context.getResources().getDimension(R.dimen.font_size_small);
		builder.autoDismiss = false;
		builder.customStyle = true;
		// The theme's accent color is shared by widgets, buttons and highlights, so all three
		// always match.
		int spinnerColor = theme.getAccentColor();
		builder.widgetColor = spinnerColor;
		builder.buttonColor = spinnerColor;
		builder.highlightColor = spinnerColor;
		builder.btnSelectedColor = theme.getSelectedColor();
		// All three button slots use the same selector resource for their pressed background.
		builder.positiveSelector = AppCompatResources.getDrawable(context, R.drawable.square_click_bg_selector);
		builder.neutralSelector = AppCompatResources.getDrawable(context, R.drawable.square_click_bg_selector);
		builder.negativeSelector = AppCompatResources.getDrawable(context, R.drawable.square_click_bg_selector);
		return builder;
	}
}
