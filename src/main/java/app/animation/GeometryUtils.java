/*
 * Plane-geometry helpers for touch gestures: angles in degrees, distances, distance ratios and
 * midpoints, several of them read from the first two pointers of a MotionEvent. Angles come from
 * atan2, so they grow toward positive y, which is clockwise on screen.
 */
package app.animation;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.google.android.material.math.MathUtils;

public abstract class GeometryUtils {
	public static float angleOf(float x1, float y1, float x2, float y2) {
		// Gives the angle of the vector from point 2 to point 1, in (-180, 180]. For example,
		// (0,1) seen from (0,0) gives 90.
		double radians = Math.atan2(y1 - y2, x1 - x2);
		return (float) Math.toDegrees(radians);
	}

	public static float angleBetweenPoints(final float fx, final float fy, final float sx, final float sy, final float nfx, final float nfy) {
		float px1 = sx - fx;
		float py1 = sy - fy;

		float px2 = nfx - fx;
		float py2 = nfy - fy;

		float a1 = (float) Math.atan2(py1, px1);
		float a2 = (float) Math.atan2(py2, px2);

		// Float % keeps the sign, giving a value in (-360, 360), and the two checks wrap it into
		// [-180, 180]. With s=(1,0) and nf=(0,1) around f=(0,0), the difference is -90 and the
		// method returns 90.
		float angle = (float) Math.toDegrees(a1 - a2) % 360;
		if (angle < -180.f) angle += 360.0f;
		if (angle > 180.f) angle -= 360.0f;

		return -angle;
	}

	public static float angleBetweenLines(final float fx, final float fy, final float sx, final float sy, final float nfx, final float nfy, final float nsx, final float nsy) {
		// The directions run from s to f and from ns to nf. The wrapping and the sign flip match
		// angleBetweenPoints.
		float px1 = fx - sx;
		float py1 = fy - sy;

		float px2 = nfx - nsx;
		float py2 = nfy - nsy;

		float a1 = (float) Math.atan2(py1, px1);
		float a2 = (float) Math.atan2(py2, px2);

		float angle = (float) Math.toDegrees(a1 - a2) % 360;
		if (angle < -180.f) angle += 360.0f;
		if (angle > 180.f) angle -= 360.0f;

		return -angle;
	}

	public static float getRotation(MotionEvent event) {
		if (event == null || event.getPointerCount() < 2) {
			return 0;
		}
		return angleOf(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
	}

	public static float distance(float x0, float y0, float x1, float y1) {
		return MathUtils.dist(x0, y0, x1, y1);
	}

	public static float getSpan(MotionEvent event) {
		if (event == null || event.getPointerCount() < 2) {
			return 0;
		}
		return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
	}

	public static void getMidpoint(MotionEvent event, PointF point) {
		// With fewer than two pointers the point is set to (0, 0).
		if (event.getPointerCount() < 2) {
			point.set(0, 0);
			return;
		}
		point.set((event.getX(0) + event.getX(1)) * .5f, (event.getY(0) + event.getY(1)) * .5f);
	}

	public static float distanceRatio(float x1, float y1, float x2, float y2, float x3, float y3) {
		float a3 = Math.abs(x2 - x1);
		float b3 = Math.abs(y2 - y1);
		// AB长度
		float distance1 = (float) Math.sqrt(a3 * a3 + b3 * b3);

		a3 = Math.abs(x3 - x1);
		b3 = Math.abs(y3 - y1);
		// AC长度
		float distance2 = (float) Math.sqrt(a3 * a3 + b3 * b3);

		// If B equals A the division gives Infinity, or NaN when C also equals A.
		return distance2 / distance1;
	}

	public static float distanceRatioLines(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		float a1 = Math.abs(x1 - x2);
		float b1 = Math.abs(y1 - y2);
		// AB长度
		float distance1 = (float) Math.sqrt(a1 * a1 + b1 * b1);

		a1 = Math.abs(x3 - x4);
		b1 = Math.abs(y3 - y4);
		// CD长度
		float distance2 = (float) Math.sqrt(a1 * a1 + b1 * b1);

		return distance2 / distance1;
	}

	// 点到直线的距离
	public static float pointToLineDistance(float px, float py, float sx, float sy, float ex, float ey) {
		// Vertical and horizontal lines are handled directly. Otherwise the distance is the
		// magnitude of the cross product divided by the segment length. For example, point (2,0)
		// to the line through (0,0) and (2,2) is 4 / 2.83 ≈ 1.41.
		if (sx == ex) return Math.abs(px - sx);
		if (sy == ey) return Math.abs(py - sy);
		double disLine = Math.abs((py - sy) * (ex - sx) - (px - sx) * (ey - sy));
		double disLineStart = Math.sqrt(Math.pow((ex - sx), 2) + Math.pow((ey - sy), 2));
		if (disLineStart == 0) {
			throw new IllegalArgumentException("直线的两个点不能相同，否则无法定义一条直线。");
		} else {
			return (float) (disLine / disLineStart);
		}
	}
}
