/*
 * Draws a circular progress ring: a light-grey full circle with an accent-colored arc over it that
 * starts at the top and grows clockwise. startAnimation runs a ValueAnimator from 0 to 360 degrees
 * over 15 seconds, and each update stores the sweep and redraws.
 */
package com.prisario.camerapro.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirezo.library.DensityUtil;

import photo.hd.video.beauty.camera.R;

public class ShortVideoProgressView extends View implements ValueAnimator.AnimatorUpdateListener {

    private Paint paint;

    private int strokeSize;

    private int progressSweepAngle;

    private final int progressColor;

    private RectF rectF;

    private ValueAnimator valueAnimator;

    public ShortVideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeSize = DensityUtil.dp2px(context, 5);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        progressColor = context.getResources().getColor(R.color.colorAccent);
        paint.setStrokeWidth(strokeSize);
        // Runs once per startAnimation call, since no repeat count is set.
        valueAnimator = ValueAnimator.ofInt(0, 360);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setDuration(15000);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progressSweepAngle = (int) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.LTGRAY);
        // Angles are in degrees measured from the 3 o'clock position, so -90 starts both arcs at
        // the top.
        canvas.drawArc(rectF, -90, 360, false, paint);
        paint.setColor(progressColor);
        canvas.drawArc(rectF, -90, progressSweepAngle, false, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = strokeSize / 2f;
        // Insetting the oval by half the stroke width keeps the whole stroke inside the view; a
        // 100px square with a 10px stroke gives an oval from 5 to 95.
        rectF = new RectF(half, half, w - half, h - half);
    }

    public void startAnimation(){
        valueAnimator.start();
    }



}
