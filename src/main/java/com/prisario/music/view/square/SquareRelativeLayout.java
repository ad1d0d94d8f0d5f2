/*
 * A relative layout sized by a SquareFactory measurer. onMeasure resolves the parent's sizes, lets
 * the measurer derive exact specs and measures the children with those. A null measurer keeps
 * normal RelativeLayout measuring, which is also what the one-argument constructor leaves in
 * place.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.resources.StyleableAttrs;

public class SquareRelativeLayout extends RelativeLayout {

	private SquareFactory.SquareMeasurer mSquare;

	public SquareRelativeLayout(Context context) {
		super(context);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SquareRelativeLayout);
			mSquare = SquareFactory.create(a.getInt(StyleableAttrs.SquareRelativeLayout_square, 0),
					SquareFactory.parseRatio(a.getString(StyleableAttrs.SquareRelativeLayout_ratio)));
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

	/**
	 * Only stores the measurer and requests no layout, so the new shape applies on the next
	 * measure pass. Passing null restores normal measuring.
	 */
	public void setSquare(SquareFactory.SquareMeasurer square) {
		mSquare = square;
	}
}
