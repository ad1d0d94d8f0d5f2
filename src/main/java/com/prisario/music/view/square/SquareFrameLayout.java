/*
 * A frame layout whose size follows a SquareFactory measurer, chosen from the square and ratio
 * attributes or the default height-from-width square. onMeasure first resolves the parent's sizes,
 * then hands them to the measurer and measures the children with the exact specs it returns.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.resources.StyleableAttrs;

public class SquareFrameLayout extends FrameLayout {

	private SquareFactory.SquareMeasurer mSquare;

	/**
	 * Without attributes no measurer is set, so the view measures like a plain FrameLayout until
	 * setSquare is called.
	 */
	public SquareFrameLayout(Context context) {
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SquareFrameLayout);
			mSquare = SquareFactory.create(a.getInt(StyleableAttrs.SquareFrameLayout_square, 0),
					SquareFactory.parseRatio(a.getString(StyleableAttrs.SquareFrameLayout_ratio)));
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
			super.onMeasure(measureSpec[0], measureSpec[1]);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setSquare(SquareFactory.SquareMeasurer square) {
		mSquare = square;
	}
}
