/*
 * Reads rotation, scale, translation and centre displacement out of an android.graphics.Matrix.
 * The rotation and scale readings hold for matrices made only of rotation, uniform scale and
 * translation.
 */
package app.animation;

import android.graphics.Matrix;
import android.graphics.RectF;

public abstract class MatrixUtils {
	public static void invertMatrix(Matrix matrix, Matrix inverse) {
		matrix.invert(inverse);
	}

	public static float getRotation(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		// For rotation θ and scale s, MSKEW_X is -s·sinθ and MSCALE_X is s·cosθ. atan2 therefore
		// gives -θ, and the negation returns θ in degrees.
		return (float) -Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
	}

	public static float getScale(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);

		// MSCALE_X and MSKEW_Y are s·cosθ and s·sinθ, so their length is s whatever the rotation.
		return (float) Math.sqrt(Math.pow(values[Matrix.MSCALE_X], 2) + Math.pow(values[Matrix.MSKEW_Y], 2));
	}

	public static float getTranslateX(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MTRANS_X];
	}

	public static float getTranslateY(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MTRANS_Y];
	}

	public static float getCenterOffsetX(Matrix matrix, RectF rect) {
		float[] pts = new float[]{rect.centerX(), rect.centerY()};
		matrix.mapPoints(pts);
		return pts[0] - rect.centerX();
	}

	public static float getCenterOffsetY(Matrix matrix, RectF rect) {
		float[] pts = new float[]{rect.centerX(), rect.centerY()};
		matrix.mapPoints(pts);
		return pts[1] - rect.centerY();
	}

	public static void mapPoints(Matrix matrix, float[] pts) {
		matrix.mapPoints(pts);
	}
}
