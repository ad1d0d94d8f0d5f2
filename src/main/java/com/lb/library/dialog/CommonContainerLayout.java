/*
 * A FrameLayout that clips its content to rounded corners, choosing one of three strategies from
 * the radii passed to setRadiusArray. Equal positive radii use outline clipping on a hardware
 * layer. Mixed radii switch to a software layer and clip draw() to a round-rect Path that is
 * rebuilt whenever the size changes. Radii that are all zero or below turn clipping off.
 * setRadiusArray, onSizeChanged and draw all depend on the shared mRadiusType and mPath.
 */
package com.lb.library.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;

import app.animation.MathUtils;
import com.lb.library.configuration.ConfigurationFrameLayout;
import com.lb.library.view.ViewOutlineUtil;

public class CommonContainerLayout extends ConfigurationFrameLayout {

    private static final int RADIUS_TYPE_NONE = 0;
    private static final int RADIUS_TYPE_CONGRUENT = 1;
    private static final int RADIUS_TYPE_OTHER = 2;

    private float[] mRadiusArray;
    private int mRadiusType = RADIUS_TYPE_NONE;
    private final Path mPath = new Path();

    public CommonContainerLayout(Context context) {
        super(context);
    }

    public CommonContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The type is judged on the array as passed in, while the outline and path use the array
     * returned by ViewOutlineUtil.buildRadii. Before the first layout, getWidth() and getHeight()
     * are 0, so the path stays empty until onSizeChanged rebuilds it. postInvalidate schedules the
     * redraw and may be called off the UI thread.
     */
    public void setRadiusArray(float[] radiusArray) {
        mRadiusArray = ViewOutlineUtil.buildRadii(radiusArray);
        mRadiusType = calculateRadiusType(radiusArray);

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

    /**
     * 圆角都不大于0，给出RADIUS_TYPE_NONE，
     * 圆角都相同，给出RADIUS_TYPE_CONGRUENT，
     * 否则给出RADIUS_TYPE_OTHER
     */
    private int calculateRadiusType(float[] radiusArray) {
        // For example, {8,8,8,8} gives CONGRUENT and {8,0,8,0} gives OTHER. Both {0,0,0,0} and
        // {-2,-2} give NONE, because the empty check is tested before equality. The array needs at
        // least one element, since radiusArray[0] is read first.
        boolean equals = true;
        boolean empty = true;
        float base = radiusArray[0];
        for (float num : radiusArray) {
            if (empty && num > 0.00000f) {
                empty = false;
            }
            if (equals && !MathUtils.isEqual(num, base)) {
                equals = false;
            }
        }

        if (empty) {
            return RADIUS_TYPE_NONE;
        }
        if (equals) {
            return RADIUS_TYPE_CONGRUENT;
        }

        return RADIUS_TYPE_OTHER;
    }

    /**
     * 按宽高生成圆角裁剪路径
     */
    private void calculateRoundPath(float[] radii, int width, int height) {
        mPath.reset();
        // A zero width or height leaves the path empty, and draw() then skips clipping.
        if (width > 0 && height > 0) {
            RectF rect = new RectF(0, 0, width, height);
            mPath.addRoundRect(rect, radii, Path.Direction.CW);
        }
    }

    /**
     * Keeps the clip path matched to the new size when radii are mixed; the other types need no
     * path.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mRadiusType == RADIUS_TYPE_OTHER && mRadiusArray != null) {
            calculateRoundPath(mRadiusArray, w, h);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A value of -1 marks that nothing was saved, so restoreToCount runs only after a matching
        // save.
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

}
