/*
 * Combines corner clipping from CornerFrameLayout with aspect-ratio sizing. The constructor picks
 * a measurer from the square and ratio attributes, and onMeasure lets it turn the parent's sizes
 * into exact specs before the frame measures its children.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.resources.StyleableAttrs;

public class SquareCornerFrameLayout extends CornerFrameLayout {

	private SquareFactory.SquareMeasurer mSquare;

	public SquareCornerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SquareCornerFrameLayout);
			mSquare = SquareFactory.create(a.getInt(StyleableAttrs.SquareCornerFrameLayout_square, 0),
					SquareFactory.parseRatio(a.getString(StyleableAttrs.SquareCornerFrameLayout_ratio)));
			a.recycle();
		} else {
			mSquare = SquareFactory.createDefault();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mSquare != null) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
			int[] measureSpec = mSquare.measure(getMeasuredWidth(), getMeasuredHeight());
			// Marks this view as needing layout again before super measures with the exact specs.
			// A null measurer set through setSquare falls back to plain measuring.
			forceLayout();
			super.onMeasure(measureSpec[0], measureSpec[1]);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setSquare(SquareFactory.SquareMeasurer square) {
		mSquare = square;
	}
}
