/*
 * An image view that resolves its size from the parent and reshapes it through a SquareFactory
 * measurer. It then measures the image with the resulting exact specs. The measurer comes from the
 * attributes, the default square, or setSquare.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.StyleableAttrs;

public class SquareImageView extends AppCompatImageView {

	private SquareFactory.SquareMeasurer mSquare;

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SquareImageView);
			mSquare = SquareFactory.create(a.getInt(StyleableAttrs.SquareImageView_square, 0),
					SquareFactory.parseRatio(a.getString(StyleableAttrs.SquareImageView_ratio)));
			a.recycle();
		} else {
			mSquare = SquareFactory.createDefault();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mSquare != null) {
			// getDefaultSize takes the spec size for AT_MOST or EXACTLY and 0 for UNSPECIFIED.
			// Under AT_MOST 1080 with the default measurer, the view becomes 1080 x 1080.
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
