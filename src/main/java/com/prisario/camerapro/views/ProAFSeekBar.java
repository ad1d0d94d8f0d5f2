/*
 * A focus slider with an AUTO button at its left and 50 ticks running from a macro icon to a
 * long-focus icon. Dragging or tapping the scale leaves AUTO and moves the indicator, and a
 * release starts an animation onto the nearest tick. onDraw converts the indicator position into a
 * 1-based value from 1 to 50 and reports it through selectListener only when it changes. Tapping
 * the AUTO button, reset or setValue(0) return to AUTO, which reports 0. The button rectangle and
 * tick spacing computed in onSizeChanged feed every draw and touch path.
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

public class ProAFSeekBar extends ProSeekBar {
    /**
     * Ticks 0 and 49 are drawn thicker and carry the two icons.
     */
    public static final int lines = 50;

    /**
     * 0 while in AUTO, otherwise the 1-based tick index last reported.
     */
    private int value;
    private boolean isAUTO;

    private Drawable drawable, macroDrawable, longFocusDrawable;
    private Region region;
    private int drawableMargin, drawableSize, iconSize;

    public ProAFSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        macroDrawable = ContextCompat.getDrawable(context, R.drawable.vector_af_macro);
        longFocusDrawable = ContextCompat.getDrawable(context, R.drawable.vector_af_long_focus);
        iconSize = DensityUtil.dp2px(context, 14);

        // setAUTO loads the button drawable that onDraw needs; its bounds are set later in
        // onSizeChanged.
        setAUTO(true);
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
            // The two end ticks are drawn thicker.
            if (i == 0 || i == lines - 1) {
                paint.setStrokeWidth(selectScaleWidth);
            } else {
                paint.setStrokeWidth(scaleWidth);
            }
            canvas.drawLine(startX + scaleSpace * i, yPos, startX + scaleSpace * i, yPos + scaleHeight, paint);
        }
        // Each icon is centred on an end tick, one to two icon heights above the scale.
        macroDrawable.setBounds(startX - iconSize / 2, (int) (yPos - iconSize * 2), startX + iconSize / 2, (int) (yPos - iconSize));
        longFocusDrawable.setBounds((int) (startX + scaleSpace * (lines - 1) - iconSize / 2), (int) (yPos - iconSize * 2), (int) (startX + scaleSpace * (lines - 1) + iconSize / 2), (int) (yPos - iconSize));

        macroDrawable.draw(canvas);
        longFocusDrawable.draw(canvas);

        if (!isAUTO) { //画指示线
            paint.setColor(themeColor);
            paint.setStrokeWidth(selectScaleWidth);
            canvas.drawLine(selectX, yPos - scaleHeight * 0.8f, selectX, yPos + scaleHeight * 1.8f, paint);

            //当前值
            int tempValue = (int) (((selectX - startX) / scaleSpace) + 0.5);
            // The quotient rounds the indicator to the nearest tick index and the pre-increment
            // makes it 1-based. Example: startX 100, scaleSpace 10, selectX 142 gives 4.7,
            // truncated to 4, reported as 5. value only updates while a listener is set, and
            // redraws with no change make no callback.
            if (selectListener != null && value != ++tempValue) {//回调
                value = tempValue;
                selectListener.onSelected(value);
            }
        } else if (selectListener != null && value != 0) {
            // Entering AUTO reports 0 once; later redraws stay silent.
            value = 0;
            selectListener.onSelected(value);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The indicator follows the finger, clamped between the first and last tick, and any drag
        // leaves AUTO.
        selectX = e2.getX();

        int startX = drawableSize + drawableMargin + hPadding;
        if (selectX < startX) { //约束范围
            selectX = startX;
        } else if (selectX > scaleSpace * (lines - 1) + startX) {
            selectX = startX + scaleSpace * (lines - 1);
        }
        setAUTO(false);

        invalidate();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Only taps inside the AUTO rectangle are consumed; returning false leaves the ACTION_UP
        // unhandled, so onTouchEvent moves the indicator to the tap and snaps it.
        if (region.contains((int) e.getX(), (int) e.getY())) {
            setAUTO(true);
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Converted from dp here, so layout math uses pixels.
        drawableSize = DensityUtil.dp2px(getContext(), 26);
        drawableMargin = DensityUtil.dp2px(getContext(), 16);

        //获取region
        Rect rect = new Rect(hPadding, (int) (h * 0.64f - drawableSize / 2), hPadding + drawableSize, (int) (h * 0.64f + drawableSize / 2));
        // A drawableSize square starting at hPadding and centred at 64% of the height; it serves
        // for both hit testing and drawing.
        region = new Region(rect);

        drawable.setBounds(rect);
        //计算刻度间距
        scaleSpace = (w - drawableSize - drawableMargin - hPadding * 2f) / (lines - 1);
        // Ticks split the width left after the button, margin and both paddings into 49 gaps.
        // Example: w 1080, button 78, margin 48, hPadding 30 gives 894 / 49 ≈ 18.2 px. selectX is
        // then restored from value so the indicator keeps its tick across a resize.
        selectX = drawableSize + drawableMargin + hPadding + scaleSpace * (value - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = gestureDetector.onTouchEvent(event);
        // On a release the detector did not consume, the indicator jumps to the clamped release
        // point and then animates to the nearest tick. On a tie, the first tick found wins.
        if (event.getAction() == MotionEvent.ACTION_UP && !handle) {
            selectX = event.getX();
            int startX = drawableSize + drawableMargin + hPadding;
            if (selectX < startX) {
                selectX = startX;
            } else if (selectX > scaleSpace * (lines - 1) + startX) {
                selectX = startX + scaleSpace * (lines - 1);
            }
            setAUTO(false);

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
            // A new touch stops a running snap animation so it does not fight the finger.
            if (valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
        }
        // Always true, so this view keeps receiving the whole gesture.
        return true;
    }

    public void reset() {
        setAUTO(true);
        invalidate();
    }

    public void setAUTO(boolean auto) {
        isAUTO = auto;
        // The icon drawable is reloaded to show the selected or unselected AUTO state, and the old
        // bounds are copied so a switch after layout keeps its place.
        Rect rect = null;
        if (drawable != null) {
            rect = drawable.getBounds();
        }
        drawable = ContextCompat.getDrawable(getContext(), isAUTO ? R.drawable.vector_awb_auto_selected : R.drawable.vector_awb_auto);
        if (rect != null) {
            drawable.setBounds(rect);
        }
    }

    public void setValue(int value) {
        this.value = value;
        //重算selectX
        if (scaleSpace > 0 && value > 0) {
            selectX = drawableSize + drawableMargin + hPadding + scaleSpace * (value - 1);
        }
        setAUTO(value == 0);
        invalidate();
    }
}
