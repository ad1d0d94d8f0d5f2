/*
 * Draws a ruler of 51 ticks that scrolls under a fixed center dot to pick a value from -25 to 25.
 * onMeasure fixes the size and the resting tick positions. onTouchEvent turns drags into progress
 * through updateProgress, and onDraw shifts each tick by the progress, fading the ticks toward the
 * edges when the bound gradient attribute is set. The listener is told of changes from touch and
 * from setProgress, with fromUser telling them apart.
 */
package com.prisario.photoeditor.view;

import app.animation.LayoutDirectionUtils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mirezo.library.DensityUtil;

import app.resources.ColorRes;
import app.resources.StyleableRes;

public class CursorSeekBar extends View {
    public CursorSeekBar(Context context) {
        this(context, null);
    }

    /**
     * 25 ticks sit on each side of a center tick. lineNumber / 2, which is 25, is both the center
     * index and the progress limit.
     */
    private final int lineNumber = 2 * 25 + 1;
    private float[] lineX = new float[lineNumber];
    private Paint paint;
    private TextPaint textPaint;
    private String text;
    private Rect textRect = new Rect();
    private boolean isBoundGradient;

    private float mProgress = 0;//-25~25, center 0

    private int lineWidth;
    private int lineSpacing;
    private int lineHeight;
    private int textHeight;
    private int indicatorHeight;
    private int indicatorRadius;

    private float lastClickX; //上次移动x
    private float maxDistance;
    private float gradientStartX;
    private float gradientEndX;

    private ProgressListener listener;
    private ObjectAnimator animator;
    private int viewWidth;
    private int viewHeight;

    public interface ProgressListener {

        void onProgressChanged(CursorSeekBar seekBar, float progress, boolean fromUser);

        void onStartTrackingTouch(CursorSeekBar seekBar);

        void onStopTrackingTouch(CursorSeekBar seekBar);
    }

    public CursorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.CursorSeekBar);
        isBoundGradient = typedArray.getBoolean(StyleableRes.boundGradient, false);
        typedArray.recycle();
        setBackground(null);
        textHeight = DensityUtil.dp2px(context, 15);
        lineHeight = DensityUtil.dp2px(context, 20);
        lineWidth = DensityUtil.dp2px(context, 1.5f);
        lineSpacing = DensityUtil.dp2px(context, 8);
        indicatorHeight = DensityUtil.dp2px(context, 14);
        indicatorRadius = DensityUtil.dp2px(context, 2.5f);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(lineWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.sp2px(context, 10));
    }

    /**
     * 初始化lineX,函数内部使用
     */
    private void initLineX() {
        // Ticks are one step (lineSpacing plus lineWidth) apart around the view center. With a 19
        // px step the view is 570 px wide, the center tick is at 285 and tick 0 is at -190, so the
        // outer ticks start off screen.
        lineX[lineNumber / 2] = viewWidth / 2.0f;
        for (int i = 0; i < lineNumber; ++i) {
            if (i < lineNumber / 2) {
                lineX[i] = lineX[lineNumber / 2] - (lineNumber / 2 - i) * (lineSpacing + lineWidth);
            } else if (i > lineNumber / 2) {
                lineX[i] = lineX[lineNumber / 2] + (i - lineNumber / 2) * (lineSpacing + lineWidth);
            }
        }
        // maxDistance is the shift that brings an end tick to the center, 475 px in that example.
        // The opaque band spans 10 steps on each side, from 95 to 475.
        maxDistance = (lineSpacing + lineWidth) * (lineNumber / 2);
        gradientStartX = viewWidth / 2.0f - (lineSpacing + lineWidth) * 10;
        gradientEndX = viewWidth / 2.0f + (lineSpacing + lineWidth) * 10;
    }

    private void setPaintColor(float x) {
        if (!isBoundGradient) {
            paint.setColor(Color.WHITE);
            textPaint.setColor(Color.WHITE);
            return;
        }
        float alpha = 0;
        // Ticks are opaque inside the band and invisible more than a quarter of maxDistance
        // outside it. In between, alpha rises from 0 to 0.5 toward the band edge and then jumps to
        // 1. With a 118.75 px quarter, a tick 59.4 px outside gets alpha 0.25, which is 63.
        if (x <= gradientStartX - maxDistance / 4) {
            alpha = 0;
        } else if (gradientStartX - maxDistance / 4 < x && x < gradientStartX) {
            float delta = Math.abs(gradientStartX - x);
            alpha = (1f - delta / (maxDistance / 4f)) / 2f;
        } else if (gradientStartX <= x && x <= gradientEndX) {
            alpha = 1f;
        } else if (gradientEndX < x && x < gradientEndX + maxDistance / 4) {
            float delta = Math.abs(x - gradientEndX);
            alpha = (1f - delta / (maxDistance / 4f)) / 2f;
        }
        int color = Color.argb((int)(alpha * 255), 255, 255, 255);
        paint.setColor(color);
        textPaint.setColor(color);
    }

    private void updateProgress(float deltaX) {
        boolean rtl = LayoutDirectionUtils.isRtl();
        // Progress changes by half the drag as a percentage of maxDistance. A 95 px drag right
        // with maxDistance 475 lowers progress by 10, which moves the ticks 190 px right, twice
        // the finger distance. RTL flips the sign.
        float val = (-deltaX / 2f) / maxDistance * 100f * (rtl ? -1 : 1);
        mProgress += val;
        if (mProgress < -(lineNumber / 2)) mProgress = -(lineNumber / 2);
        if (mProgress > lineNumber / 2) mProgress = lineNumber / 2;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, mProgress, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < lineNumber; ++i) {
            boolean rtl = LayoutDirectionUtils.isRtl();
            // Progress 25 shifts every tick left by maxDistance, which puts tick 50 under the
            // center dot.
            float x = lineX[i] - mProgress / (lineNumber / 2) * maxDistance * (rtl ? -1 : 1);
            setPaintColor(x);
            int num;
            // Every fifth tick (indices 0, 5 ... 50) is a full-height tick labeled -25 to 25. The
            // others are half-height and centered in the tick band.
            if (i % 5 == 0) {
                num = rtl ? (lineNumber / 2 - i) : (i - lineNumber / 2);
                // In RTL the numbers are mirrored, and a negative value shows its minus after the
                // digits, so -5 appears as "5-".
                text = rtl ? (num < 0 ? Math.abs(num) + "-" : String.valueOf(num)) : String.valueOf(num);
                textPaint.getTextBounds(text, 0, text.length(), textRect);
                // Centers the text bounds vertically within the top band of height textHeight.
                canvas.drawText(text, x, textHeight - (textHeight - textRect.height()) / 2.0f, textPaint);
                canvas.drawLine(x, textHeight, x, textHeight + lineHeight, paint);
            } else {
                canvas.drawLine(x, textHeight + lineHeight / 4.0f, x, textHeight + lineHeight * 3 / 4.0f, paint);
            }
        }
        paint.setColor(ContextCompat.getColor(getContext(), ColorRes.indicatorColor));
        canvas.drawCircle(getWidth() / 2.0f, textHeight + lineHeight + indicatorHeight / 2.0f,
                indicatorRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Parent constraints are ignored: the view is always 30 steps wide. Tick positions are
        // recomputed here because they depend on that width.
        viewWidth = (lineSpacing + lineWidth) * 30;
        viewHeight = textHeight + lineHeight + indicatorHeight;
        setMeasuredDimension(viewWidth, viewHeight);
        initLineX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
            case MotionEvent.ACTION_DOWN:
                lastClickX = event.getX();
                if (listener != null) listener.onStartTrackingTouch(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Applies only the change since the previous event, then makes this position the
                // base for the next one.
                float moveX = event.getX() - lastClickX;
                updateProgress(moveX);
                lastClickX = event.getX();
                break;
        }
        // Always consuming the event keeps the whole gesture after ACTION_DOWN coming here.
        return true;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps to -25..25. With anim, the "progress" property is animated from the current value
     * over 200 ms, and the listener gets the final target at once rather than per frame.
     */
    public void setProgress(float progress, boolean anim) {
        if (progress < -(lineNumber / 2)) progress = -(lineNumber / 2);
        if (progress > lineNumber / 2) progress = lineNumber / 2;
        if (anim) {
            this.animator = ObjectAnimator.ofFloat(this, new Property<CursorSeekBar, Float>(Float.class, "progress") {
                @Override
                public Float get(CursorSeekBar bar) {
                    return bar.mProgress;
                }

                @Override
                public void set(CursorSeekBar bar, Float value) {
                    bar.setProgress(value.floatValue());
                }
            }, mProgress, progress);
            this.animator.setDuration(200);
            this.animator.start();
            if (this.listener != null) this.listener.onProgressChanged(this, progress, false);
        } else {
            setProgress(progress);
            if (this.listener != null) this.listener.onProgressChanged(this, progress, false);
        }
    }

    /**
     * Its name matches the "progress" property that the animator names. It only stores the value
     * and redraws, and leaves listener calls to its caller.
     */
    @SuppressLint("AnimatorKeep")
    private void setProgress(float progress) {
        this.mProgress = progress;
        invalidate();
    }
}
