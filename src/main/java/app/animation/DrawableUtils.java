/*
 * Builds rectangular GradientDrawable backgrounds in code: solid fills with uniform or per-corner
 * radii, and linear or radial gradients with several colours. createLinearGradient turns an
 * integer code into an orientation through getGradientOrientation.
 */
package app.animation;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public abstract class DrawableUtils {
	public static Drawable createRoundedDrawable(int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	public static Drawable createRoundedDrawableWithRadii(int color, float[] radii) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		// setCornerRadii takes eight values, an x and a y radius for each corner, in the order
		// top-left, top-right, bottom-right, bottom-left.
		drawable.setCornerRadii(radii);
		return drawable;
	}

	public static Drawable createLinearGradient(int[] colors, int orientation) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		drawable.setColors(colors);
		drawable.setOrientation(getGradientOrientation(orientation));
		return drawable;
	}

	public static GradientDrawable.Orientation getGradientOrientation(int orientation) {
		// Codes 0 to 3 are diagonals, 4 and 5 are horizontal and 6 is top to bottom. Any other
		// value, including negatives, falls through to BOTTOM_TOP.
		if (orientation == 0) {
			return GradientDrawable.Orientation.TL_BR;
		}
		if (orientation == 1) {
			return GradientDrawable.Orientation.TR_BL;
		}
		if (orientation == 2) {
			return GradientDrawable.Orientation.BL_TR;
		}
		if (orientation == 3) {
			return GradientDrawable.Orientation.BR_TL;
		}
		if (orientation == 4) {
			return GradientDrawable.Orientation.LEFT_RIGHT;
		}
		if (orientation == 5) {
			return GradientDrawable.Orientation.RIGHT_LEFT;
		}
		if (orientation == 6) {
			return GradientDrawable.Orientation.TOP_BOTTOM;
		}
		return GradientDrawable.Orientation.BOTTOM_TOP;
	}

	public static Drawable createRadialGradient(int[] colors, float gradientRadius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		drawable.setColors(colors);
		// The centre is given as fractions of the bounds, so (0.5, 1.0) puts it at the middle of
		// the bottom edge. The radius is in pixels.
		drawable.setGradientCenter(0.5f, 1.0f);
		drawable.setGradientRadius(gradientRadius);
		return drawable;
	}
}
