/*
 * Derives height from width. Width stays as measured, and height is width times ratio, truncated,
 * so 1080 at 0.5625 gives 607. A non-positive ratio becomes 1.
 */
package com.prisario.music.view.square;

import android.view.View;

public class HeightSquare implements SquareFactory.SquareMeasurer {

	private float ratio;

	public HeightSquare(float ratio) {
		this.ratio = ratio <= 0.0f ? 1.0f : ratio;
	}

	@Override
	public int[] measure(int measuredWidth, int measuredHeight) {
		return new int[] {
				View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec((int) (measuredWidth * ratio), View.MeasureSpec.EXACTLY)
		};
	}
}
