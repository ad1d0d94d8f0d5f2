/*
 * A round download indicator drawn entirely in onDraw from an integer state. State 0 shows a
 * filled circle with a downward arrow, 1 an empty ring, 2 a pie sector that grows with progress
 * inside a ring, and 3 hides the view. onSizeChanged sets the square for the sector and a stroke
 * width taken from the view width. The setters store a value and invalidate, so the next draw uses
 * it. The circle and ring are centred and sized by the width, so they fit only when the view is at
 * least as tall as it is wide.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.resources.ColorRes;

public class DownloadProgressView extends View {
    /**
     * 0 is the arrow, 1 and 2 are loading, and 3 is hidden; any other value draws nothing.
     */
    private int state = 0;
    /**
     * A fraction: drawLoading multiplies it by 360, so 0.25 sweeps a quarter circle.
     */
    private float progress = 0.f;
    private int progressColor;
    private int arrowColor = Color.WHITE;
    private RectF circleRect;
    private float strokeWidth;

    private Paint progressPaint;
    private Paint textPaint;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Round caps give the arrow's three lines rounded ends.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(10);
        progressColor = context.getResources().getColor(ColorRes.progress_color);
        circleRect = new RectF();
    }

    // Draws a downward arrow in the middle of the view.
    private void drawDefault(Canvas canvas) {
        progressPaint.setStrokeWidth(strokeWidth);
        float x = getWidth() / 2.f;
        // The shaft is 40% of the height and centred; the heads are half as long at 45 degrees.
        // For height 100 the shaft runs from y 30 to 70 and each head ends at y 50, 20 px to the
        // side.
        float length = getHeight() * 0.4f;
        float y1 = (getHeight() - length) / 2.f;
        float y2 = (getHeight() + length) / 2.f;
        canvas.drawLine(x, y1, x, y2, progressPaint);
        length = length / 2.f;
        canvas.drawLine(x, y2, x - length, y2 - length, progressPaint);
        canvas.drawLine(x, y2, x + length, y2 - length, progressPaint);
    }

    private void drawLoading(Canvas canvas, float progress) {
        progressPaint.setColor(progressColor);
        // 178 of 255 makes the sector about 70% opaque; alpha is set back to 255 below for the
        // ring drawn with the same paint.
        progressPaint.setAlpha(178);
        // Starts at 270 degrees (twelve o'clock) and sweeps clockwise; useCenter true fills it as
        // a pie slice.
        canvas.drawArc(circleRect, 270, 360 * progress, true, progressPaint);
        // The shared paint switches to stroke for the outline, so onDraw must reset it to FILL
        // each time.
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAlpha(255);
        // Inset by half the stroke so the whole ring stays within the view's width.
        canvas.drawCircle(getWidth() / 2.f, getHeight() / 2.f, getWidth() / 2.f - strokeWidth / 2.f, progressPaint);
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (3 == state)
            return;
        // Reset needed because drawLoading leaves the shared paint in STROKE.
        progressPaint.setStyle(Paint.Style.FILL);
        if (state == 0) {
            progressPaint.setColor(progressColor);
            canvas.drawCircle(getWidth() / 2.f, getHeight() / 2.f, getWidth() / 2.f, progressPaint);
            progressPaint.setColor(arrowColor);
            drawDefault(canvas);
            return;
        }

        float sweepAngle;
        if (2 == state) {
            sweepAngle = progress;
        } else if (1 == state) {
            // Waiting state: an empty sector, so only the ring shows.
            sweepAngle = 0.f;
        } else {
            return;
        }
        drawLoading(canvas, sweepAngle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Side of the largest square inside the padding, centred in the full view; 100x80 with no
        // padding gives side 80 spanning x 10 to 90.
        int side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = (w - side) / 2.f;
        float top = (h - side) / 2.f;
        circleRect.set(left, top, left + side, top + side);
        // The stroke scales with the width, for example 12 px on a 144 px view.
        strokeWidth = w / 12.f;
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
        // Skips repeated states; state 3 also sets the view to GONE, and any other state makes it
        // visible.
        if (this.state != state) {
            this.state = state;
            setVisibility(3 == state ? GONE : VISIBLE);
            invalidate();
        }
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }
}
