/*
 * Builds the measurers used by the square views. A square value of 1 picks WidthSquare, 2 picks
 * MinSideSquare, and any other value picks HeightSquare.
 */
package com.prisario.music.view.square;

import com.lb.library.NumberUtil;

public abstract class SquareFactory {

	public static SquareMeasurer createDefault() {
		return create(0, 1f);
	}

	public static SquareMeasurer create(int square, float ratio) {
		if (square == 1) {
			return new WidthSquare(ratio);
		} else if (square == 2) {
			return new MinSideSquare(ratio);
		}
		return new HeightSquare(ratio);
	}

	public static float parseRatio(String ratio) {
		if (ratio == null) {
			return 1.0f;
		}
		// "50%" parses to 0.5 and a plain "1.5" to 1.5. A missing attribute gives 1.
		if (ratio.endsWith("%")) {
			return NumberUtil.parseFloat(ratio.substring(0, ratio.length() - 1), 0f) / 100.0f;
		}
		return NumberUtil.parseFloat(ratio, 1.0f);
	}

	public interface SquareMeasurer {
		int[] measure(int measuredWidth, int measuredHeight);
	}
}
