/*
 * An abstract view that measures itself and computes a vertically centered track rectangle, then
 * leaves all painting to subclasses. onDraw calls drawBackground and then drawProgress, so the
 * progress is painted over the background. Subclasses must set progressHeight before measuring,
 * because both the measured height and the track depend on it.
 */
package com.welmerix.common.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mirezo.library.ScreenUtils;

public abstract class ProgressBar extends View {

    protected int maxProgress;
    protected int progress;
    protected int viewWidth;
    protected int viewHeight;
    protected int progressHeight;
    protected int progressRadius;
    protected final Rect backgroundRect = new Rect();

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
    }

    /**
     * Width uses the exact spec size, or the smaller of the screen width and the spec size under
     * AT_MOST, or the screen width otherwise. Height uses the exact size, or progressHeight plus
     * vertical padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置默认值
        int w = ScreenUtils.getScreenWidth(getContext());
        int h = progressHeight + getPaddingTop() + getPaddingBottom();

        // 获取宽高
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // 设置宽高
        setMeasuredDimension(
                wMode == MeasureSpec.EXACTLY ? wSize : (wMode == MeasureSpec.AT_MOST ? Math.min(w, wSize) : w),
                hMode == MeasureSpec.EXACTLY ? hSize : h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 获取宽高
        viewWidth = w;
        viewHeight = h;

        // 设置后背景范围
        backgroundRect.set(
                getPaddingLeft(),
                (viewHeight - progressHeight) / 2,
                viewWidth - getPaddingRight(),
                (viewHeight - progressHeight) / 2 + progressHeight);
    }

    /**
     * The value is stored as given, without clamping to maxProgress, and the view is redrawn.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    protected abstract void drawBackground(Canvas canvas);

    protected abstract void drawProgress(Canvas canvas);
}
