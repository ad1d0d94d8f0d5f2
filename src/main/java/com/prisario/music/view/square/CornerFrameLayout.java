/*
 * Clips a frame layout to rounded corners, taking the cheapest route for the radii it is given.
 * setRadiusArray is called from the XML constructor or by code, and it sorts the radii into three
 * cases. If every radius is zero or less, the view draws normally. If all radii are equal, the
 * view clips through a round-rect outline on a hardware layer. If they differ, it switches to a
 * software layer and clips against a Path in draw. That Path depends on the view size, so
 * setRadiusArray builds it from the current size and onSizeChanged rebuilds it whenever the size
 * changes.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;

import app.animation.MathUtils;
import com.welmerix.common.view.translucent.TranslucentBarFrameLayout;
import com.lb.library.view.ViewOutlineUtil;

import app.resources.StyleableAttrs;

public class CornerFrameLayout extends TranslucentBarFrameLayout {

	private static final int RADIUS_TYPE_NONE = 0;
	private static final int RADIUS_TYPE_CONGRUENT = 1;
	private static final int RADIUS_TYPE_OTHER = 2;

	private float[] mRadiusArray;
	/**
	 * Starts as NONE, so a view built without attributes draws unclipped and onSizeChanged skips
	 * building a path.
	 */
	private int mRadiusType = RADIUS_TYPE_NONE;
	private final Path mPath = new Path();

	public CornerFrameLayout(Context context) {
		super(context);
	}

	public CornerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					StyleableAttrs.CornerFrameLayout);
			int defValue = 0;
			// A single radius attribute wins over the four corner attributes, and corners left
			// unset fall back to 0. Corners are stored clockwise from top-left, so tl 8, tr 8, br
			// 0, bl 0 gives {8, 8, 0, 0}.
			if (a.hasValue(StyleableAttrs.CornerFrameLayout_radius)) {
				setRadiusArray(new float[] {a.getDimension(StyleableAttrs.CornerFrameLayout_radius, defValue) });
			} else {
				float topLeftRadius = a.getDimension(StyleableAttrs.CornerFrameLayout_topLeftRadius, defValue);
				float topRightRadius = a.getDimension(StyleableAttrs.CornerFrameLayout_topRightRadius, defValue);
				float bottomLeftRadius = a.getDimension(StyleableAttrs.CornerFrameLayout_bottomLeftRadius, defValue);
				float bottomRightRadius = a.getDimension(StyleableAttrs.CornerFrameLayout_bottomRightRadius, defValue);
				setRadiusArray(new float[] {topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius });
			}
			a.recycle();
		}
	}

	/**
	 * Reads the raw values passed to setRadiusArray, and the array needs at least one entry. {12}
	 * or {8, 8, 8, 8} is congruent, {0, 0, 0, 0} or all negative values stays none, and {8, 0, 8,
	 * 0} is other.
	 */
	private int calculateRadiusType(float[] array) {
		float first = array[0];
		boolean isNone = true;
		boolean isCongruent = true;
		for (float f : array) {
			if (isNone && f > 0.0f) {
				isNone = false;
			}
			if (isCongruent && !MathUtils.isEqual(f, first)) {
				isCongruent = false;
			}
		}

		return isNone ? RADIUS_TYPE_NONE : isCongruent ? RADIUS_TYPE_CONGRUENT : RADIUS_TYPE_OTHER;
	}

	private void calculateRoundPath(float[] array, int w, int h) {
		mPath.reset();
		// Before the view has a size the path stays empty, and draw skips clipping until
		// onSizeChanged supplies one.
		if (w > 0 && h > 0) {
			RectF rect = new RectF(0, 0, w, h);
			mPath.addRoundRect(rect, array, Path.Direction.CW);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		int saveCount = -1;
		if (mRadiusType == RADIUS_TYPE_OTHER && !mPath.isEmpty()) {
			saveCount = canvas.save();
			canvas.clipPath(mPath);
		}
		super.draw(canvas);
		if (saveCount != -1) {
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mRadiusType == RADIUS_TYPE_OTHER && mRadiusArray != null) {
			calculateRoundPath(mRadiusArray, w, h);
		}
	}

	public void setRadiusArray(float[] array) {
		this.mRadiusArray = ViewOutlineUtil.buildRadii(array);
		mRadiusType = calculateRadiusType(array);
		if (mRadiusType == RADIUS_TYPE_CONGRUENT) {
			setClipToOutline(true);
			setOutlineProvider(new ViewOutlineUtil.RoundRectOutlineProvider(mRadiusArray[0]));
			setLayerType(LAYER_TYPE_HARDWARE, null);
		} else {
			setClipToOutline(false);
			setOutlineProvider(ViewOutlineProvider.BACKGROUND);
			if (mRadiusType == RADIUS_TYPE_OTHER) {
				setLayerType(LAYER_TYPE_SOFTWARE, null);
				calculateRoundPath(mRadiusArray, getWidth(), getHeight());
			} else {
				setLayerType(LAYER_TYPE_HARDWARE, null);
			}
		}
		postInvalidate();
	}

}
