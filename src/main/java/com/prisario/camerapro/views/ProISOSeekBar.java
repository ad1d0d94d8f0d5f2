/*
 * Draws an ISO ruler with one tick per numeric string entry behind a left-hand auto icon; the
 * marker picks an index, or the icon switches to auto. Labels fall on the first entry and on each
 * value exactly double the last labelled one, with baseIsoValue carrying the last label through
 * the loop. onSizeChanged sizes the icon, its tap region and the tick spacing from the current
 * tick count. Drags and releases leave auto and move or snap the marker, and onDraw reports either
 * the rounded index or -1 to selectListener when it changes. setAUTO swaps the icon drawable by
 * state and keeps its bounds.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.mirezo.library.DensityUtil;

import java.util.ArrayList;

import photo.hd.video.beauty.camera.R;

public class ProISOSeekBar extends ProSeekBar implements GestureDetector.OnGestureListener {
    /**
     * Tick count, 40 until setData sets the list size; onSizeChanged and reset divide by it to get
     * the spacing.
     */
    private int lines = 40;
    private int value;
    private int textHeight;
    private ArrayList<String> data;
    private Drawable drawable;
    private int drawableSize;
    private int drawableMargin;
    /**
     * Last labelled ISO value in the current draw pass, restarted from the first entry on each
     * draw.
     */
    private int baseIsoValue;
    private boolean isAUTO;
    private Region region;

    public ProISOSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textHeight = DensityUtil.dp2px(context, 8.0f);
        drawableSize = DensityUtil.dp2px(context, 26.0f);
        drawableMargin = DensityUtil.dp2px(context, 16.0f);
        setAUTO(true);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap inside the icon returns to auto; any other tap returns false, so the release
        // reaches onTouchEvent's snap path.
        if (region.contains((int) e.getX(), (int) e.getY())) {
            setAUTO(true);
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.isEmpty()) {
            return;
        }
        paint.setColor(Color.WHITE);
        drawable.draw(canvas);
        int start = drawableSize + drawableMargin + hPadding;
        float bottom = (getHeight() - scaleHeight) * 0.64f;
        // Each entry must be a decimal integer string, because Integer.parseInt throws otherwise.
        int iso = Integer.parseInt(data.get(0));
        baseIsoValue = iso;
        for (int i = 0; i < lines; i++) {
            String text = data.get(i);
            iso = Integer.parseInt(text);
            // Label the first value and every doubling of ISO, except 6400
            if ((i == 0 || (float) iso / baseIsoValue == 2) && iso != 6400) {
                baseIsoValue = iso;
                paint.setStrokeWidth(selectScaleWidth);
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
            // Rounds the marker's offset from the first tick to the nearest index.
            int value = (int) (0.5 + (selectX - start) / scaleSpace);
            if (selectListener != null && this.value != value) {
                selectListener.onSelected(this.value = value);
            }
        } else {
            // -1 is reported once on entering auto, then suppressed until a manual index is
            // reported.
            if (selectListener != null && value != -1) {
                selectListener.onSelected(value = -1);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The icon is a square at hPadding, centred at 64% of the height; the tap region and the
        // drawable share this rect.
        Rect rect = new Rect(hPadding, (int) (h * 0.64f - drawableSize / 2), hPadding + drawableSize, (int) (h * 0.64f + drawableSize / 2));
        region = new Region(rect);
        drawable.setBounds(rect);
        float left = drawableSize + drawableMargin + hPadding;
        // Spacing covers the width minus the icon, its margin and both paddings, divided over
        // lines - 1 steps. For example, 306 px over 18 ticks gives 18 px steps, and a stored index
        // of 5 puts the marker 90 px right of the first tick.
        selectX = (scaleSpace = 1f * (w - left - hPadding) / (lines - 1)) * value + left;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x = e2.getX();
        float offsetX = drawableSize + drawableMargin + hPadding;
        if ((selectX = x) < offsetX) {
            selectX = offsetX;
        } else if (x > offsetX + scaleSpace * (lines - 1)) {
            selectX = offsetX + scaleSpace * (lines - 1);
        }
        // Dragging leaves auto, so the marker is drawn.
        setAUTO(false);
        invalidate();
        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = gestureDetector.onTouchEvent(event);
        // On an unconsumed release the marker is clamped, auto is left, and the marker animates to
        // the nearest tick; on a tie the earlier tick wins.
        if (event.getAction() == MotionEvent.ACTION_UP && !result) {
            float x = event.getX();
            float offsetX = drawableSize + drawableMargin + hPadding;
            if ((selectX = x) < offsetX) {
                selectX = offsetX;
            } else if (x > offsetX + scaleSpace * (lines - 1)) {
                selectX = offsetX + scaleSpace * (lines - 1);
            }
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
            // A new touch stops a running snap, so a drag starts from the marker's current spot.
            if (valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
        }
        return true;
    }

    public void reset() {
        setAUTO(true);
        if (getWidth() > 0) {
            // Recomputes the spacing from the current width; selectX is left where it is.
            scaleSpace = 1f * (getWidth() - drawableSize - drawableMargin - hPadding * 2) / (lines - 1);
        }
        invalidate();
        // A hidden view does not redraw, so the -1 for auto is sent here rather than from onDraw.
        if (!isShown()) {
            if (selectListener != null && value != -1) {
                selectListener.onSelected(value = -1);
            }
        }
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        // The spacing only follows the new count at the next size change or reset.
        this.lines = data.size();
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
        // The previous bounds are copied onto the new drawable so the icon keeps its place;
        // callers invalidate.
        Rect rect = drawable != null ? drawable.getBounds() : null;
        this.drawable = ContextCompat.getDrawable(getContext(), isAUTO ? R.drawable.vector_awb_auto_selected : R.drawable.vector_awb_auto);
        if (rect != null) {
            drawable.setBounds(rect);
        }
    }
}
