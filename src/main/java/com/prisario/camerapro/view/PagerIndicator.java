/*
 * Draws a row of page dots, one slot per page, with the current page shown as a short white pill
 * and the others as grey circles. Width is always derived from the page count, so setCount
 * triggers a relayout while setCurrentPosition only redraws. Nothing is drawn when there are fewer
 * than two pages.
 */
package com.prisario.camerapro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mirezo.library.DensityUtil;

public class PagerIndicator extends View {

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers run before this body, so paint already exists here even though it is
     * declared below.
     */
    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        defaultColor = 0xff888888;
        selectColor = 0xffffffff;
        // radius is 3dp, space (one slot per dot) is 16dp, and mDefaultSize (8dp) is the height
        // used when the height spec is AT_MOST.
        radius = DensityUtil.dip2px(context, 3f);
        // The stroke width equals the diameter, so the selected line from cx - radius to cx +
        // radius with round caps becomes a pill 4 radii long and 2 radii tall.
        paint.setStrokeWidth(radius * 2);
        mDefaultSize = DensityUtil.dip2px(context, 8f);
        space = DensityUtil.dip2px(context, 16f);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;
    private int space;
    private int count;
    private int defaultColor;
    private int selectColor;
    private int currentPosition;
    private int mDefaultSize;

    /**
     * Total width is one slot per page, e.g. 5 pages at a 48px slot give 240px.
     */
    public int getDrawWidth() {
        return count * space;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single page or none draws nothing, though the view still measures count * space wide.
        if (count <= 1) {
            return;
        }
        int cy = getHeight() / 2;
        for (int index = 0; index < count; index++) {
            int spaceHalf = space / 2;
            // Each dot sits at the middle of its slot: with space 48px, index 2 gives 2 * 48 + 24
            // = 120.
            int cx = index * space + spaceHalf;
            // The paint color is set on every iteration because one paint is shared by both
            // branches.
            if (index == currentPosition) {
                paint.setColor(selectColor);
                canvas.drawLine(cx - radius, cy, cx + radius, cy, paint);
            } else {
                paint.setColor(defaultColor);
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }
    }

    /**
     * 通知父View大小
     *
     * @param widthMeasureSpec  测量
     * @param heightMeasureSpec 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the measured height read into heightSize, which the last branch uses when
        // neither spec is AT_MOST.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSize = getMeasuredHeight();
        int width;
        int height;

        // Width is getDrawWidth() in every branch; only the height varies, taking mDefaultSize
        // whenever the height spec is AT_MOST.
        if (specModeWidth == MeasureSpec.AT_MOST
                && specModeHeight == MeasureSpec.AT_MOST) {         // 两者都是包裹内容
            width = getDrawWidth();
            height = mDefaultSize;
        } else if (specModeWidth == MeasureSpec.AT_MOST) {          // 宽度 包裹内容
            width = getDrawWidth();
            height = heightSpecSize;
        } else if (specModeHeight == MeasureSpec.AT_MOST) {         // 高度 包裹内容
            width = getDrawWidth();
            height = mDefaultSize;
        } else {                                                    // 两者都是确定值,不需要重置
            width = getDrawWidth();
            height = heightSize;
        }
        setMeasuredDimension(width, height); // 调用该方法才能将 width height 设置下去;
    }

    /**
     * Only a changed count triggers requestLayout, since the measured width depends on it.
     */
    public void setCount(int count) {
        if (this.count != count) {
            this.count = count;
            requestLayout();
        }
    }

    /**
     * The position does not change the size, so a redraw is enough; values outside 0..count-1
     * simply leave every dot unselected.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        invalidate();
    }

    /**
     * Neither color setter invalidates, so a new color shows on the next redraw.
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }
}
