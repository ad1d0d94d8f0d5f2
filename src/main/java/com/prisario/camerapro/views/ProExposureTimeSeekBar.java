/*
 * Draws a ruler of text-labelled ticks, one per string entry, behind a left-hand auto icon, and
 * lets the user either pick an index with a marker or switch to auto. Tapping the icon calls
 * setAUTO(true), which hides the marker, and onDraw then reports -1. Dragging or releasing on the
 * ruler calls setAUTO(false), and onDraw reports the rounded marker index when it changes.
 * onSizeChanged sizes the icon, its tap region and the tick spacing, with ticks starting after the
 * icon, its margin and hPadding. setAUTO swaps the icon drawable by state and carries the old
 * bounds over.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.CollectionUtils;
import com.mirezo.library.DensityUtil;

import java.util.ArrayList;

import photo.hd.video.beauty.camera.R;

public class ProExposureTimeSeekBar extends ProSeekBar {
    private int lines = 40;
    private int value;
    private int textHeight;
    private ArrayList<String> data;
    private Drawable drawable;
    private int drawableSize;
    private int drawableMargin;
    /**
     * Label interval in ticks, derived from the list size in setData.
     */
    private int maxStep;
    /**
     * When true, the marker is hidden and the selection is reported as -1.
     */
    private boolean isAUTO;
    private Region region;

    public ProExposureTimeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textHeight = DensityUtil.dp2px(context, 8.0f);
        drawableSize = DensityUtil.dp2px(context, 26.0f);
        drawableMargin = DensityUtil.dp2px(context, 16.0f);
        // drawable is still null at this point, so the icon gets no bounds until onSizeChanged
        // sets them.
        setAUTO(true);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // region is first built in onSizeChanged, so it may still be null here.
        if (region != null && region.contains((int) e.getX(), (int) e.getY())) {
            setAUTO(true);
            invalidate();
            return true;
        }
        // Returning false leaves a tap outside the icon unconsumed, so onTouchEvent's release path
        // can snap the marker to the tapped tick.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        paint.setColor(Color.WHITE);
        drawable.draw(canvas);
        // x of the first tick, right of the icon and its margin.
        int start = drawableSize + drawableMargin + hPadding;
        float bottom = (getHeight() - scaleHeight) * 0.64f;
        for (int i = 0; i < lines; i++) {
            // The i == 0 test comes first, so with a single entry the loop never evaluates i %
            // maxStep while maxStep is 0.
            if (i == 0 || i == lines - 1 || i % maxStep == 0) {
                paint.setStrokeWidth(selectScaleWidth);
                String text = data.get(i);
                float textWidth = paint.measureText(text);
                canvas.drawText(text, start + i * scaleSpace - textWidth / 2, bottom - textHeight * 2, paint);
            } else {
                paint.setStrokeWidth(scaleWidth);
            }
            canvas.drawLine(start + i * scaleSpace, bottom, start + i * scaleSpace, bottom + scaleHeight, paint);
        }
        if (!isAUTO) {
            paint.setColor(themeColor);
            paint.setStrokeWidth(selectScaleWidth);
            canvas.drawLine(selectX, bottom - scaleHeight * 0.8f, selectX, bottom + scaleHeight * 1.8f, paint);
            // Rounds the marker's offset from the first tick to the nearest index, e.g. 2.6 steps
            // gives (int) 3.1 = 3.
            int value = (int) (0.5 + (selectX - start) / scaleSpace);
            if (selectListener != null && this.value != value) {
                selectListener.onSelected(this.value = value);
            }
        } else {
            // -1 is sent once when auto takes over, then suppressed until a manual index has been
            // reported.
            if (selectListener != null && value != -1) {
                selectListener.onSelected(value = -1);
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
            // The icon is a drawableSize square at hPadding, vertically centred at 64% of the
            // height. The same rect backs the tap region, so hits match what is drawn.
            Rect rect = new Rect(hPadding, (int) (h * 0.64f - drawableSize / 2), hPadding + drawableSize, (int) (h * 0.64f + drawableSize / 2));
            region = new Region(rect);
            drawable.setBounds(rect);
            float left = drawableSize + drawableMargin + hPadding;
            // Spacing covers the width minus the icon, its margin and both paddings: with width
            // 600, icon 78, margin 48, hPadding 84 and 18 entries, (600 - 78 - 48 - 168) / 17 = 18
            // px per step.
            selectX = (scaleSpace = 1f * (w - left - hPadding) / (lines - 1)) * value + left;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (CollectionUtils.isEmpty(data) || lines <= 1) {
            return true;
        }
        float x = e2.getX();
        float offsetX = drawableSize + drawableMargin + hPadding;
        if ((selectX = x) < offsetX) {
            selectX = offsetX;
        } else if (x > offsetX + scaleSpace * (lines - 1)) {
            selectX = offsetX + scaleSpace * (lines - 1);
        }
        // Dragging on the ruler leaves auto, so the marker is drawn again.
        setAUTO(false);
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (CollectionUtils.isEmpty(data) || lines <= 1) {
            return true;
        }
        boolean result = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && !result) {
            float x = event.getX();
            float offsetX = drawableSize + drawableMargin + hPadding;
            if ((selectX = x) < offsetX) {
                selectX = offsetX;
            } else if (x > offsetX + scaleSpace * (lines - 1)) {
                selectX = offsetX + scaleSpace * (lines - 1);
            }
            // A release on the ruler also leaves auto before the marker snaps to the nearest tick.
            setAUTO(false);
            float offset = Float.MAX_VALUE;
            float targetX = 0;
            for (int i = 0; i < lines; i++) {
                float temp = offsetX + i * scaleSpace;
                float diff = Math.abs(selectX - temp);
                if (diff < offset) {
                    offset = diff;
                    targetX = temp;
                }
            }
            valueAnimator.setFloatValues(selectX, targetX);
            valueAnimator.start();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
        }
        return true;
    }

    public void reset() {
        setAUTO(true);
        if (getWidth() > 0) {
            // Uses the same spacing formula as onSizeChanged but does not move selectX.
            scaleSpace = 1f * (getWidth() - drawableSize - drawableMargin - hPadding * 2) / (lines - 1);
        }
        invalidate();
        // A hidden view does not redraw, so onDraw would not report auto; the -1 is sent here
        // instead.
        if (!isShown()) {
            if (selectListener != null && value != -1) {
                selectListener.onSelected(value = -1);
            }
        }
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        this.lines = data == null ? 0 : data.size();
        // Labels every ceil((n - 1) / 3) ticks, e.g. 10 entries give 3, labelling indices 0, 3, 6
        // and 9.
        maxStep = (int) Math.ceil((this.lines - 1) / 3f);
    }

    public void setValues(int value) {
        this.value = value;
        if (scaleSpace > 0) {
            selectX = value * scaleSpace + (drawableSize + drawableMargin + hPadding);
        }
        // -1 selects auto; any other index shows the marker at that tick.
        setAUTO(value == -1);
        invalidate();
    }

    public void setAUTO(boolean isAUTO) {
        this.isAUTO = isAUTO;
        // Bounds are read before the drawable is replaced so the new icon takes over the same
        // position; invalidation is left to the caller.
        Rect rect = drawable != null ? drawable.getBounds() : null;
        this.drawable = ContextCompat.getDrawable(getContext(), isAUTO ? R.drawable.vector_awb_auto_selected : R.drawable.vector_awb_auto);
        if (rect != null) {
            drawable.setBounds(rect);
        }
    }
}
