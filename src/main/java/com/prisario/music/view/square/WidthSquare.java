/*
 * Derives width from height. Height stays as measured, and width is height times ratio, truncated,
 * so 200 at 1.5 gives 300. A non-positive ratio becomes 1.
 */
package com.prisario.music.view.square;

import android.view.View;

public class WidthSquare implements SquareFactory.SquareMeasurer {

	private float ratio;

	public WidthSquare(float ratio) {
		this.ratio = ratio <= 0.0f ? 1.0f : ratio;
	}

	@Override
	public int[] measure(int measuredWidth, int measuredHeight) {
		return new int[] {
				View.MeasureSpec.makeMeasureSpec((int) (measuredHeight * ratio), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY)
		};
	}
}
