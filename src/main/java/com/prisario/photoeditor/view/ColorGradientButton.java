/*
 * Draws a square gradient swatch by keeping one GradientDrawable in step with fields for colors,
 * gradient type, orientation, corner radius and shape. Every setter, and every size change, reruns
 * setDrawable, which pushes all fields and the current bounds into the drawable. onDraw only
 * paints that drawable.
 */
package com.prisario.photoeditor.view;

import app.animation.DrawableUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.mirezo.library.DensityUtil;

public class ColorGradientButton extends View {
    private int shape = 0;
    private int gradientType;
    private int orientation;
    private int[] colors;
    private int radius;
    private final GradientDrawable drawable = new GradientDrawable();

    public ColorGradientButton(Context context) {
        this(context, null);
    }

    public ColorGradientButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorGradientButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawable.setShape(GradientDrawable.RECTANGLE);
        radius = DensityUtil.dp2px(getContext(), 4);
        colors = new int[]{Color.WHITE, Color.BLACK};
        setDrawable();
    }

    /**
     * Reads getWidth and getHeight, so calls made before layout use 0 and are corrected by the
     * call in onSizeChanged.
     */
    private void setDrawable() {
        drawable.setGradientType(gradientType);
        drawable.setOrientation(DrawableUtils.getGradientOrientation(orientation));
        drawable.setColors(colors);
        // Type 1 is GradientDrawable's radial type. It is centered at the bottom middle with a
        // radius equal to the width; other types are centered in the middle.
        if (gradientType == 1) {
            drawable.setGradientCenter(0.5f, 1f);
            drawable.setGradientRadius(getWidth());
        } else {
            drawable.setGradientCenter(0.5f, 0.5f);
        }
        // Shape 1 uses half the width as the corner radius, turning the square into a circle.
        // Otherwise radius applies, which is 4 dp by default.
        if (shape == 1) {
            drawable.setCornerRadius((int)(getWidth() / 2f));
        } else {
            drawable.setCornerRadius(radius);
        }
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.drawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // The smaller offered side becomes both the width and the height.
        int size = Math.min(measuredWidth, measuredHeight);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setDrawable();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        setDrawable();
        invalidate();
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
        setDrawable();
        invalidate();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        setDrawable();
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        setDrawable();
        invalidate();
    }

    public void setShape(int shape) {
        this.shape = shape;
        setDrawable();
        invalidate();
    }
}
