/*
 * A colour-temperature slider with a back button at its left and 51 ticks, labelled every tenth
 * tick from 2000K to 8000K in 120K steps. Its value is the 0-based tick index and starts at 25.
 * Dragging moves the indicator, a release animates it to the nearest tick, and onDraw reports a
 * changed index to selectListener. A tap on the back button only calls the BackListener.
 * onSizeChanged computes the button rectangle and tick spacing that drawing and touch handling
 * rely on.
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

import com.mirezo.library.DensityUtil;

import photo.hd.video.beauty.camera.R;

public class ProColorTempSeekBar extends ProSeekBar {
    /**
     * With 51 ticks the index runs 0..50, and 25 is the middle tick.
     */
    private int value, textHeight, lines = 51, drawableMargin, drawableSize;

    private Drawable drawable;
    private Region region;
    public ProColorTempSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textHeight = DensityUtil.dp2px(context, 8);
        value = 25;
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.vector_awb_back);
        // Provisional square bounds from the intrinsic width, replaced by the button rectangle in
        // onSizeChanged.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth());
        drawableSize = DensityUtil.dp2px(getContext(), 26);
        drawableMargin = DensityUtil.dp2px(getContext(), 16);
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.WHITE);

        drawable.draw(canvas);

        //起点坐标
        int startX = drawableSize + drawableMargin + hPadding;
        //Y坐标
        float yPos = (getHeight() - scaleHeight) * 0.64f;

        //画刻度
        for (int i = 0; i < lines; i++) {
            // Index i is labelled i*120+2000 K, so 10 shows 3200K and 50 shows 8000K; each label
            // is centred over its tick, two text heights above the scale.
            if (i == 0 || i == lines - 1 || i % 10 == 0) {
                paint.setStrokeWidth(selectScaleWidth);
                String text = i * 120 + 2000 + "K";
                float textWidth = paint.measureText(text);
                canvas.drawText(text, startX + scaleSpace * i - textWidth / 2, yPos - textHeight * 2, paint);
            } else {
                paint.setStrokeWidth(scaleWidth);
            }
            canvas.drawLine(startX + scaleSpace * i, yPos, startX + scaleSpace * i, yPos + scaleHeight, paint);
        }

        paint.setColor(themeColor);
        paint.setStrokeWidth(selectScaleWidth);
        // Unlike the focus bar, this one has no AUTO state, so the indicator is always drawn.
        canvas.drawLine(selectX, yPos - scaleHeight * 0.8f, selectX, yPos + scaleHeight * 1.8f, paint);

        //当前值
        int tempValue = (int) (((selectX - startX) / scaleSpace) + 0.5);
        // The index is rounded to the nearest tick and stays 0-based. Example: startX 100,
        // scaleSpace 10, selectX 347 gives 24.7 + 0.5, truncated to 25. value only updates while a
        // listener is set and the index has changed.
        if (selectListener != null && value != tempValue) {//回调
            value = tempValue;
            selectListener.onSelected(value);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The indicator follows the finger, clamped between the first and last tick.
        selectX = e2.getX();

        int startX = drawableSize + drawableMargin + hPadding;
        if (selectX < startX) { //约束范围
            selectX = startX;
        } else if (selectX > scaleSpace * (lines - 1) + startX) {
            selectX = startX + scaleSpace * (lines - 1);
        }

        invalidate();
        return true;
    }

    private BackListener onBackListener;

    public interface BackListener {
        void onBack();
    }

    public void setOnBackListener(BackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap on the back rectangle is consumed; elsewhere, returning false lets onTouchEvent
        // snap the indicator to the tap.
        if (region.contains((int) e.getX(), (int) e.getY())) {
            if (onBackListener != null) {
                onBackListener.onBack();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //获取region
        Rect rect = new Rect(hPadding, (int) (h * 0.64f - drawableSize / 2), hPadding + drawableSize, (int) (h * 0.64f + drawableSize / 2));
        // A drawableSize square starting at hPadding and centred at 64% of the height, used for
        // both hit testing and drawing.
        region = new Region(rect);

        drawable.setBounds(rect);

        //计算刻度间距
        scaleSpace = (w - drawableSize - drawableMargin - hPadding * 2f) / (lines - 1);
        // The tick spacing is recomputed before the indicator is restored to value's tick, so its
        // position survives a resize.
        selectX = hPadding + drawableSize + drawableMargin + scaleSpace * value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && !handle) {
            // On a release the detector did not consume, the indicator jumps to the clamped
            // release point and animates to the nearest tick; on a tie, the first tick found wins.
            selectX = event.getX();
            int startX = drawableSize + drawableMargin + hPadding;
            if (selectX < startX) {
                selectX = startX;
            } else if (selectX > scaleSpace * (lines - 1) + startX) {
                selectX = startX + scaleSpace * (lines - 1);
            }

            float min = Float.MAX_VALUE;
            float pX = 0;
            for (int i = 0; i < lines; i++) {
                float x = startX + scaleSpace * i; //刻度x坐标
                float m = Math.abs(selectX - x);
                if (m < min) {
                    min = m;
                    pX = x;
                }
            }
            valueAnimator.setFloatValues(selectX, pX);
            valueAnimator.start();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any snap animation that is still running.
            if (valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
        }
        return true;
    }

    public void reset() {
        // Returns to tick 25, which the label formula puts at 5000K. value is set before the
        // redraw, so onDraw sees no change and selectListener is not called.
        value = 25;
        selectX = hPadding + drawableSize + drawableMargin + scaleSpace * 25;
        invalidate();
    }

}
