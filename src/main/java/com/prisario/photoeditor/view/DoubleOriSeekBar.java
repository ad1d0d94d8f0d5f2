package com.prisario.photoeditor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar for adjustments that may run both ways. With double origin set, the bar's middle is
 * zero: a marked segment runs from the middle to the thumb and the value shown is the progress
 * less half the max, e.g. -50 to 50 for a max of 100; otherwise the value is the progress. The
 * value is drawn above the thumb and fades in and out through animStart.
 */
public class DoubleOriSeekBar extends AppCompatSeekBar implements ValueAnimator.AnimatorUpdateListener {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean doubleOri;
    private int labelAlpha;
    private ValueAnimator valueAnimator;

    public DoubleOriSeekBar(Context context) {
        super(context);
        init(context);
    }

    public DoubleOriSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleOriSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        segmentPaint.setColor(0xFF3D7BF7);
        segmentPaint.setStrokeCap(Paint.Cap.ROUND);
        segmentPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics()));
    }

    public void setDoubleOri(boolean doubleOri) {
        this.doubleOri = doubleOri;
        invalidate();
    }

    public boolean isDoubleOri() {
        return doubleOri;
    }

    /**
     * Fades the value in (true) or out (false).
     */
    public void animStart(boolean in) {
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofInt();
            valueAnimator.addUpdateListener(this);
        }
        valueAnimator.cancel();
        valueAnimator.setIntValues(labelAlpha, in ? 0xff : 0);
        valueAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        labelAlpha = (int) animation.getAnimatedValue();
        invalidate();
    }

    private String getValueText() {
        return String.valueOf(doubleOri ? getProgress() - getMax() / 2 : getProgress());
    }

    /**
     * The x of a progress value on the track, mirrored for right-to-left layouts.
     */
    private float progressToX(int progress) {
        int max = getMax();
        float fraction = max > 0 ? progress / (float) max : 0f;
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            fraction = 1f - fraction;
        }
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + available * fraction;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float thumbX = progressToX(getProgress());
        if (doubleOri) {
            float centreX = progressToX(getMax() / 2);
            float centreY = getHeight() / 2f;
            canvas.drawLine(centreX, centreY, thumbX, centreY, segmentPaint);
            canvas.drawCircle(centreX, centreY, segmentPaint.getStrokeWidth(), segmentPaint);
        }
        if (labelAlpha > 0) {
            textPaint.setAlpha(labelAlpha);
            // Drawn above the track; the parent must not clip its children for it to show.
            canvas.drawText(getValueText(), thumbX, -textPaint.getTextSize() / 2f, textPaint);
        }
    }
}
