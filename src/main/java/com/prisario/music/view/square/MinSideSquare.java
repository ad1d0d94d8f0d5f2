/*
 * Makes a square from the shorter measured side times the ratio, so 720 x 1280 at 0.5 gives 360 x
 * 360. A non-positive ratio becomes 1.
 */
package com.prisario.music.view.square;

import android.view.View;

public class MinSideSquare implements SquareFactory.SquareMeasurer {

	private float ratio;

	public MinSideSquare(float ratio) {
		this.ratio = ratio <= 0.0f ? 1.0f : ratio;
	}

	@Override
	public int[] measure(int measuredWidth, int measuredHeight) {
		int size = (int) (Math.min(measuredWidth, measuredHeight) * ratio);
		return new int[] {
				View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
		};
	}
}
