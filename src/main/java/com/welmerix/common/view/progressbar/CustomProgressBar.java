/*
 * A concrete progress bar that paints two rounded rectangles. The background fills the track
 * rectangle computed by the base class. The foreground spans progress/maxProgress of that track's
 * width. Attributes set the maximum, progress, track height, corner radius and both colors. The
 * background's bounds change only on size changes, while the foreground's bounds are recomputed on
 * every draw. The foreground is anchored to the right edge in right-to-left layouts and to the
 * left edge otherwise.
 */
package com.welmerix.common.view.progressbar;

import app.animation.LayoutDirectionUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.mirezo.library.DensityUtil;
import app.resources.AttrIds;

public class CustomProgressBar extends ProgressBar {

    private int backgroundColor;
    private final GradientDrawable backgroundDrawable;
    private int progressColor;
    private final GradientDrawable progressDrawable;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 读取属性
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.CustomProgressBar);
        // These protected base-class fields must be set here, before the first measure, because
        // onMeasure and onSizeChanged read progressHeight. Defaults are max 100, progress 50,
        // height 3dp and radius 1.5dp.
        maxProgress = array.getInt(AttrIds.CustomProgressBar_maxProgress, 100);
        progress = array.getInt(AttrIds.CustomProgressBar_progress, 50);
        progressHeight = (int) array.getDimension(AttrIds.CustomProgressBar_progressHeight, DensityUtil.dp2px(context, 3f));
        progressRadius = (int) array.getDimension(AttrIds.CustomProgressBar_progressRadius, DensityUtil.dp2px(context, 1.5f));
        backgroundColor = array.getInt(AttrIds.CustomProgressBar_backgroundColor, Color.GRAY);
        progressColor = array.getInt(AttrIds.CustomProgressBar_progressColor, Color.BLUE);
        array.recycle();

        // 创建后背景渐变
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(backgroundColor);
        backgroundDrawable.setCornerRadius(progressRadius);

        // 创建前景渐变
        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(progressRadius);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        backgroundDrawable.draw(canvas);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        // The fill width is progress / maxProgress × track width. For example, progress 30, max
        // 100 and a 200 px track give 60 px. In LTR the right edge is left + 60; in RTL the left
        // edge is right − 60.
        progressDrawable.setCornerRadius(progressRadius);
        if(LayoutDirectionUtils.isRtl())
        {
        //从右至左
            progressDrawable.setBounds((int)((backgroundRect.right - (progress * 1.0f / maxProgress * backgroundRect.width()))), backgroundRect.top, backgroundRect.right, backgroundRect.bottom);
        }
        else
        {
        //从左至右
        progressDrawable.setBounds(backgroundRect.left, backgroundRect.top, (int) (backgroundRect.left + (progress * 1.0f / maxProgress * backgroundRect.width())), backgroundRect.bottom);
        }
        progressDrawable.draw(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super must run first so that backgroundRect already holds the new track before it is
        // copied into the drawable's bounds.
        super.onSizeChanged(w, h, oldw, oldh);

        // 设置背景范围
        backgroundDrawable.setBounds(backgroundRect);
    }

    /**
     * This override recolors only the track drawable, not the view's own background, and it
     * invalidates so the new color is painted.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        backgroundDrawable.setColor(backgroundColor);
        invalidate();
    }
}
