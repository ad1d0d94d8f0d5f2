/*
 * Draws a filled circle in a theme highlight colour, measured as a square no larger than 60dp. Its
 * colour starts from the app theme's light variant, and then the constructor applies the current
 * theme. While attached, ThemeManager callbacks update it through setInnerColor, which sets the
 * paint colour and redraws.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mirezo.library.DensityUtil;

import app.theme.AppTheme;
import app.theme.ColorTheme;

import theme.ThemeChangeListener;
import theme.ThemeManager;
import theme.Theme;

public class ColorCircleView extends View implements ThemeChangeListener {

	private final Paint paint;

	/**
	 * This initializer runs before the constructor body, so the paint starts with this colour
	 * until onThemeChanged replaces it.
	 */
	private int innerColor = ((AppTheme) ThemeManager.getInstance().getAppTheme()).getLightTheme().getHighlightColor();

	public ColorCircleView(Context context) {
		this(context, null);
	}

	public int getInnerColor() {
		return innerColor;
	}

	public ColorCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(innerColor);
		// This must come after the paint is created, because setInnerColor writes to paint.
		onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
	}

	@Override
	protected void onAttachedToWindow() {
		// This only registers; it does not reapply the current theme, so a change made while
		// detached shows at the next callback.
		ThemeManager.getInstance().addThemeChangeListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		ThemeManager.getInstance().removeThemeChangeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Light inner colors get a grey outline so they stay visible
		if (innerColor == Color.WHITE || innerColor == 0xfff2f2f2) {
			// The grey circle fills the full radius and the inner colour is drawn 3 pixels
			// smaller, which leaves a 3-pixel grey ring.
			paint.setColor(0xffe6e6e6);
			canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f, paint);
			// The inner colour is restored so later draws and the else branch use it.
			paint.setColor(innerColor);
			canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f - 3f, paint);
		} else {
			// The radius uses the width alone; onMeasure makes height equal to width.
			canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This pass only learns the available width; its height is thrown away.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		// The side is the smaller of the 60dp cap and the width: a 300-pixel slot with a 180-pixel
		// cap gives 180x180, and a 120-pixel slot gives 120x120.
		final int size = Math.min(DensityUtil.dp2px(getContext(), 60f), getMeasuredWidth());
		super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
	}

	@Override
	public void onThemeChanged(Theme theme) {
		// Only colour themes carry an inner colour; any other theme keeps the last colour set.
		if (theme instanceof ColorTheme) {
			setInnerColor(theme.getHighlightColor());
		}
	}

	public void setInnerColor(int innerColor) {
		this.innerColor = innerColor;
		paint.setColor(innerColor);
		// invalidate schedules onDraw, so the new colour shows on the next frame.
		invalidate();
	}
}
