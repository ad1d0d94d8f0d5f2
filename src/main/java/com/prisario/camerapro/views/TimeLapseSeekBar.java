/*
 * Draws a horizontal scale with one tick per label and a theme-colored marker, built on fields and
 * helpers inherited from `ProSeekBar`. `setData` supplies the labels, and every `lines`/4-th tick
 * gets its label drawn above it. Dragging (`onScroll`) moves the marker with the finger within the
 * scale's ends. Releasing when the gesture detector does not consume the up event animates the
 * marker to the nearest tick. `onDraw` rounds the marker position to a tick index and notifies
 * `selectListener` each time that index changes.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.mirezo.library.DensityUtil;

public class TimeLapseSeekBar extends ProSeekBar implements GestureDetector.OnGestureListener {
    private String[] data;
    /**
     * `value` is the selected tick index, `maxStep` the label interval and `lines` the tick count;
     * `lines` is 40 until `setData` replaces it.
     */
    private int value, maxStep, lines;
    private final int textHeight;
    private VisibilityChangedListener onVisibilityChangedListener;
    private TouchEventListener touchEventListener;

    public TimeLapseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        lines = 40;
        textHeight = DensityUtil.dp2px(context, 8F);
        hPadding = DensityUtil.dp2px(context, 32F);
        maxStep = 1;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until `setData` runs, only the base class draws.
        if (data == null) return;
        paint.setColor(Color.WHITE);
        float x = hPadding;
        // Tick tops sit at 64% of the height left after one tick length.
        float y = (getHeight() - scaleHeight) * 0.64f;
        for (int i = 0; i < lines; i++) {
            // With 40 labels `maxStep` is 10, so ticks 0, 10, 20 and 30 are labeled; `i % maxStep`
            // needs `maxStep` ≥ 1, so `setData` needs at least four entries.
            if (i % maxStep == 0) {
                int index = data[i].indexOf(' ');
                String text = index < 0 ? data[i] : data[i].substring(0, index);
                if (text.equals("\u221E"))
                    paint.setTextSize(textSize * 1.4f);
                else paint.setTextSize(textSize);
                paint.setStrokeWidth(selectScaleWidth);
                float textWidth = paint.measureText(text);
                // Text is centered on its tick and raised two text heights (16dp) above the tick
                // tops.
                canvas.drawText(text, x + scaleSpace * i - textWidth / 2, y - textHeight * 2, paint);
            } else paint.setStrokeWidth(scaleWidth);
            canvas.drawLine(x + scaleSpace * i, y, x + scaleSpace * i, y + scaleHeight, paint);
        }

        paint.setColor(themeColor);
        paint.setStrokeWidth(selectScaleWidth);
        canvas.drawLine(selectX, y - scaleHeight * 0.8f, selectX, y + scaleHeight * 1.8f, paint);
        // Rounds to the nearest tick, e.g. a marker 2.6 spacings from the left end gives index 3.
        int progress = (int) ((selectX - hPadding) / scaleSpace + 0.5);
        // Notification happens only in `onDraw` and only on a change, so a drag or settle
        // animation reports each new tick once.
        if (selectListener != null && value != progress) {
            value = progress;
            selectListener.onSelected(progress);
        }
    }

    @Override
    public boolean onScroll(MotionEvent down, MotionEvent event, float distanceX, float distanceY) {
        // The marker follows the finger's absolute x, clamped between the first and last tick.
        selectX = event.getX();
        if (selectX < hPadding)
            selectX = hPadding;
        else if (selectX > hPadding + scaleSpace * (lines - 1))
            selectX = hPadding + scaleSpace * (lines - 1);
        invalidate();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // `lines` − 1 gaps fill the width between the paddings, e.g. width 1080 with 96px padding
        // and 40 lines gives (1080 − 192) / 39 ≈ 22.8 px.
        scaleSpace = (w - hPadding * 2F) / (lines - 1);
        // Re-places the marker on the stored index after a resize.
        selectX = hPadding + scaleSpace * value;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouch = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isTouch) {
                selectX = event.getX();
                if (selectX < hPadding)
                    selectX = hPadding;
                else if (selectX > hPadding + scaleSpace * (lines - 1))
                    selectX = hPadding + scaleSpace * (lines - 1);
                float cX = 0F;
                float delta = Float.MAX_VALUE;
                // Linear scan for the tick closest to the release point.
                for (int i = 0; i < lines; i++) {
                    float x = hPadding + scaleSpace * i;
                    float t = Math.abs(selectX - x);
                    if (t < delta) {
                        // The running distance is kept exact, so the nearest tick wins. On an
                        // exact tie the earlier one stays.
                        delta = t;
                        cX = x;
                    }
                }
                valueAnimator.setFloatValues(selectX, cX);
                valueAnimator.start();
            }
            // The listener gets true on ACTION_UP and false on ACTION_DOWN.
            if (touchEventListener != null) touchEventListener.onTouchStateChanged(true);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Stopping a running settle animation on a new touch keeps it from moving the marker
            // during the new drag.
            if (valueAnimator.isRunning()) valueAnimator.cancel();
            if (touchEventListener != null) touchEventListener.onTouchStateChanged(false);
        }
        return true;
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && onVisibilityChangedListener != null) {
            onVisibilityChangedListener.onSeekBarVisibilityChanged(visibility == VISIBLE);
        }
    }

    public void setData(String[] delay) {
        data = delay;
        // Changes the tick count but not the spacing; `scaleSpace` is recomputed only in
        // `onSizeChanged` or `updateSelectX`.
        lines = data.length;
        maxStep = lines / 4;
    }

    public void setOnVisibilityChangedListener(VisibilityChangedListener onVisibilityChangedListener) {
        this.onVisibilityChangedListener = onVisibilityChangedListener;
    }

    public void setSelectIndex(int index) {
        // Only stores the index; the marker is moved there on the next size change.
        value = index;
    }

    public void setTouchEventListener(TouchEventListener touchEventListener) {
        this.touchEventListener = touchEventListener;
    }

    public void updateSelectX(int index) {
        value = index;
        // Recomputing the spacing from the current width keeps the marker correct after `setData`
        // changed the number of ticks.
        scaleSpace = (getWidth() - hPadding * 2F) / (lines - 1);
        selectX = hPadding + scaleSpace * value;
        invalidate();
    }

    public interface TouchEventListener {
        void onTouchStateChanged(boolean isOnTouch);
    }

    public interface VisibilityChangedListener {
        void onSeekBarVisibilityChanged(boolean isVisible);
    }
}
