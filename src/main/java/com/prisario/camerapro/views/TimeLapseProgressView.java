/*
 * Draws a ring of 72 radial ticks and, once started, animates it by flipping one tick's color per
 * step. The runnable advances `mCurrentProgress` and toggles the tick at that count modulo
 * `mLineCount` between the accent color and light gray. It then invalidates and reposts itself, so
 * one lap turns every tick to accent and the next lap turns them back. `reset()` fills every tick
 * gray, sets the count and stops any pending step; `start()` schedules the first step.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mirezo.library.DensityUtil;

import java.util.Arrays;

import photo.hd.video.beauty.camera.R;

public class TimeLapseProgressView extends View {

    private int mCenterX, mLineCount, mRadius, mLineWidth, progressColor, progressBackgroundColor;
    private final Paint mPaint;
    /**
     * One color per tick; `reset()` copies this length into `mLineCount`, so the draw loop and the
     * modulo cover every entry.
     */
    private final int[] lineColors = new int[72];
    private final Runnable runnable = new Runnable() {
        public void run() {
            // The increment comes before the modulo, so the first step toggles index 1 and index 0
            // is first toggled on step 72.
            mCurrentProgress++;
            int position = mCurrentProgress % mLineCount;
            if (lineColors[position] == progressBackgroundColor) {
                lineColors[position] = progressColor;
            } else {
                lineColors[position] = progressBackgroundColor;
            }
            invalidate();
            // Integer division gives 3000 / 72 = 41 ms per step, so a full lap of 72 steps takes
            // 2952 ms.
            postDelayed(this, TOTAL_TIME / mLineCount);
        }
    };

    private int mCurrentProgress = 0;
    private final int TOTAL_TIME = 3000;

    public TimeLapseProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DensityUtil.dp2px(context, 1F));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void drawLineProgress(Canvas canvas) {
        // 2π / 72 rad, i.e. 5 degrees between ticks.
        float piece = (float) (Math.PI * 2 / mLineCount);
        float outerRadius = mRadius;
        float innerRadius = mRadius - mLineWidth;
        for (int i = 0; i < mLineCount; ++i) {
            // Using sin for x and minus cos for y puts tick 0 straight above the centre; because
            // screen y grows downward, higher indices run clockwise.
            float startX = mCenterX + innerRadius * (float) Math.sin(i * piece);
            // The Y coordinate uses half the view height, so the ring is centered vertically.
            float startY = getHeight() / 2 - innerRadius * (float) Math.cos(i * piece);

            float stopX = mCenterX + outerRadius * (float) Math.sin(i * piece);
            float stopY = getHeight() / 2 - outerRadius * (float) Math.cos(i * piece);
            mPaint.setColor(lineColors[i]);
            canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLineProgress(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the shorter side, so the outer tick ends reach the nearer edges; each tick spans
        // 6dp inward from there.
        mRadius = Math.min(w, h) / 2;
        mLineWidth = DensityUtil.dp2px(getContext(), 6F);
        mCenterX = w / 2;
    }

    public void pause() {
        removeCallbacks(runnable);
    }

    public void reset() {
        // Removing the pending runnable first means a reset during animation also stops it.
        pause();
        progressColor = getResources().getColor(R.color.colorAccent);
        progressBackgroundColor = Color.LTGRAY;
        Arrays.fill(lineColors, Color.LTGRAY);
        mLineCount = lineColors.length;
        mCurrentProgress = 0;
    }

    public void start() {
        // The first step runs 41 ms after this call; the runnable then keeps reposting itself
        // until `pause()` or `reset()` removes it.
        postDelayed(runnable, TOTAL_TIME / mLineCount);
    }
}
