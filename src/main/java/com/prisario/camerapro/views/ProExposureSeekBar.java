/*
 * Draws a horizontal exposure ruler with one tick per entry of a float list, plus a themed marker
 * whose position picks an entry index. setData fixes the list and the tick count. onSizeChanged
 * spreads the ticks across the width and places the marker at the stored index, and drags or
 * releases move the marker, clamped to the ruler. onDraw turns the marker position back into the
 * nearest index and reports it to selectListener when it changes. Within this class tick spacing
 * is recomputed only in onSizeChanged, so data set after layout keeps the spacing from the last
 * size change.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.common.util.CollectionUtils;
import com.mirezo.library.DensityUtil;

import java.util.ArrayList;

public class ProExposureSeekBar extends ProSeekBar {
    /**
     * Tick count, 40 until setData replaces it with the list size.
     */
    private int lines = 40;
    /**
     * Index last reported to the listener; onSizeChanged also uses it to place the marker.
     */
    private int value;
    private int textHeight;
    private ArrayList<Float> data;

    public ProExposureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textHeight = DensityUtil.dp2px(context, 8.0f);
        hPadding = DensityUtil.dp2px(context, 28.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        paint.setColor(Color.WHITE);
        float left = hPadding;
        float bottom = (getHeight() - scaleHeight) * 0.64f;
        float lastValue = data.get(data.size() - 1);
        String text;
        float textWidth;
        for (int i = 0; i < lines; i++) {
            float step = data.get(i);
            // Whole-number entries get thick ticks. The label test compares magnitudes with the
            // final entry, so for data running from -2 to 2 in 0.5 steps, 0, ±1 and ±2 are
            // labelled while ±1.5 are not.
            if (step % 1 == 0) {
                paint.setStrokeWidth(selectScaleWidth);
                // Label zero, both ends and the halfway steps
                if (step == 0 || lastValue == 2 * Math.abs(step) || lastValue == Math.abs(step)) {
                    // In right-to-left layout a negative value is written with the minus after the
                    // digits, so -1.0 shows as "1.0-".
                    text = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? (step < 0 ? -step + "-" : step + "") : (step + "");
                    textWidth = paint.measureText(text);
                    canvas.drawText(text, left + i * scaleSpace - textWidth / 2, bottom - textHeight * 2, paint);
                }
            } else {
                paint.setStrokeWidth(scaleWidth);
            }
            canvas.drawLine(left + i * scaleSpace, bottom, left + i * scaleSpace, bottom + scaleHeight, paint);
        }
        paint.setColor(themeColor);
        paint.setStrokeWidth(selectScaleWidth);
        canvas.drawLine(selectX, bottom - scaleHeight * 0.8f, selectX, bottom + scaleHeight * 1.8f, paint);
        // Adding 0.5 before the cast rounds to the nearest tick: with scaleSpace 20 and selectX 47
        // px past the first tick, 2.35 + 0.5 truncates to 2. Because the cast truncates toward
        // zero, value goes negative only when the marker sits more than 1.5 steps left of the
        // first tick.
        int value = (int) (0.5 + (selectX - left) / scaleSpace);
        if (selectListener != null) {
            if (value < 0) {
                // A negative index falls back to the middle entry and is reported on every such
                // draw, not only on change.
                this.value = data.size() / 2;
                selectListener.onSelected(this.value);
            } else if (this.value != value) {
                selectListener.onSelected(this.value = value);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (CollectionUtils.isEmpty(data) || lines <= 1) {
            scaleSpace = 0;
            selectX = hPadding;
        } else {
            float start = hPadding;
            // Ticks fill the width minus both paddings: a width of 400 with hPadding 84 and 21
            // ticks gives (400 - 168) / 20 = 11.6 px per step.
            selectX = (scaleSpace = 1f * (w - 2 * start) / (lines - 1)) * value + start;
        }
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (CollectionUtils.isEmpty(data) || lines <= 1) {
            return true;
        }
        float x = e2.getX();
        if ((selectX = x) < hPadding) {
            selectX = hPadding;
        } else if (x > hPadding + scaleSpace * (lines - 1)) {
            selectX = hPadding + scaleSpace * (lines - 1);
        }
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (CollectionUtils.isEmpty(data) || lines <= 1) {
            return true;
        }
        boolean result = gestureDetector.onTouchEvent(event);
        // Only a release that the gesture detector did not consume snaps. The scan below picks the
        // closest tick and keeps the earlier one on a tie, since the comparison is strict.
        if (event.getAction() == MotionEvent.ACTION_UP && !result) {
            float x = event.getX();
            if ((selectX = x) < hPadding) {
                selectX = hPadding;
            } else if (x > hPadding + scaleSpace * (lines - 1)) {
                selectX = hPadding + scaleSpace * (lines - 1);
            }
            float offset = Float.MAX_VALUE;
            float targetX = 0;
            for (int i = 0; i < lines; i++) {
                float temp = hPadding + i * scaleSpace;
                float diff = Math.abs(selectX - temp);
                if (diff < offset) {
                    offset = diff;
                    targetX = temp;
                }
            }
            valueAnimator.setFloatValues(selectX, targetX);
            valueAnimator.start();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running snap, so the next drag starts from where the marker
            // currently is.
            if (valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
        }
        return true;
    }

    public void reset() {
        // The ticks span symmetric padding, so half the width lands on the middle tick, e.g. index
        // 10 of 21.
        selectX = getWidth() / 2;
        invalidate();
    }

    public void setData(ArrayList<Float> data) {
        this.data = data;
        this.lines = data == null ? 0 : data.size();
    }

    public void setValue(int value) {
        this.value = value;
        // Before the first size change the spacing is zero, so only value is kept and
        // onSizeChanged places the marker later.
        if (scaleSpace > 0) {
            selectX = value * scaleSpace + hPadding;
        }
        invalidate();
    }
}
