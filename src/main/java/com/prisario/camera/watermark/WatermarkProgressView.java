/*
 * Draws a round download indicator whose look follows an integer state. State 0 is a filled disc
 * with a downward arrow, 1 an empty ring, 2 a ring with a pie slice growing clockwise from the top
 * by progress, and 3 hides the view. Colours come from styled attributes and can be replaced at
 * run time; each setter invalidates to redraw. onSizeChanged derives the pie bounds and the stroke
 * width used by both drawing paths, so drawing relies on it having run.
 */
package com.prisario.camera.watermark;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.resources.StyleableAttrs;

public class WatermarkProgressView extends View {
    private Paint progressPaint;
    private Paint textPaint;
    private RectF circleRect;
    private float strokeWidth;
    private int progressColor;
    private int arrowColor = Color.WHITE;
    private int state = 0;
    private float progress = 0;

    public WatermarkProgressView(Context context) {
        this(context, null);
    }

    public WatermarkProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(10);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.watermarkProgressAttrs);
        // Styleable index 1 holds the progress colour, defaulting to translucent black, and index
        // 0 holds the arrow colour.
        progressColor = typedArray.getColor(1, 0x66000000);
        arrowColor = typedArray.getColor(0, Color.WHITE);
        typedArray.recycle();
        circleRect = new RectF();
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (3 == state) {
            return;
        }
        // The paint is reset to FILL each frame because drawLoading leaves the shared paint in
        // STROKE style.
        progressPaint.setStyle(Paint.Style.FILL);
        if (state == 0) {
            progressPaint.setColor(progressColor);
            // The disc radius is half the width, whatever the height.
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f, progressPaint);
            progressPaint.setColor(arrowColor);
            drawDefault(canvas);
        } else if (1 == state) {
            drawLoading(canvas, 0f);
        } else if (2 == state) {
            drawLoading(canvas, progress);
        }
    }

    private void drawDefault(Canvas canvas) {
        progressPaint.setStrokeWidth(strokeWidth);
        float centerWidth = getWidth() / 2.0f;
        // With a 120x120 view the shaft runs from y 36 to 84 (length 48), and the two head strokes
        // go from (60, 84) back to (36, 60) and (84, 60).
        float length = getHeight() * 0.4f;
        float endHeight = (getHeight() + length) / 2.0f;
        float startHeight = (getHeight() - length) / 2.0f;
        canvas.drawLine(centerWidth, startHeight, centerWidth, endHeight, progressPaint);
        float arrowsHeight = endHeight - length / 2.0f;
        canvas.drawLine(centerWidth, endHeight, centerWidth - length / 2.0f, arrowsHeight, progressPaint);
        canvas.drawLine(centerWidth, endHeight, centerWidth + length / 2.0f, arrowsHeight, progressPaint);
    }

    private void drawLoading(Canvas canvas, float progress) {
        progressPaint.setColor(progressColor);
        // Sweeps 360*progress degrees clockwise from 270, the top, so progress 0.25 fills to the
        // right-hand side; state 1 passes 0 and shows only the ring.
        canvas.drawArc(circleRect, 270, 360 * progress, true, progressPaint);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // The radius drops by half the stroke so the ring's outer edge stays within the width.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f - strokeWidth / 2, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A 120x120 view without padding gets circleRect (0, 0, 120, 120) and strokeWidth 10;
        // padding shrinks only the pie, since the stroke follows the full width.
        int minSize = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        circleRect.set((w - minSize) / 2.0f, (h - minSize) / 2.0f, (w + minSize) / 2.0f, (h + minSize) / 2.0f);
        strokeWidth = w / 12.0f;
    }

    public void setArrowColor(int arrowColor) {
        this.arrowColor = arrowColor;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setState(int state) {
        // A repeated state returns early, without touching visibility or redrawing.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (3 == state) {
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
        }
        invalidate();
    }

    public void setTextSize(int size) {
        // The size is taken in sp and converted to pixels with the display metrics.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }
}
