/*
 * Turns the stock seek bar vertical. Measuring and size changes pass swapped dimensions to the
 * base class, and `onDraw` rotates the canvas so the horizontal widget appears running bottom to
 * top. Touches are handled here: `trackTouchEvent` maps the y coordinate to progress (bottom 0,
 * top max) and mirrors start/stop tracking to the stored listener. `draw` first paints a
 * translucent track with the progress part in the theme color, then lets the base class draw on
 * top. Inside a scrolling container, dragging starts only after the finger moves past the touch
 * slop.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.mirezo.library.DensityUtil;

import photo.hd.video.beauty.camera.R;

public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * Added to the progress computed from y when the touch is inside the padded range.
     */
    float mTouchProgressOffset;
    /**
     * Held so the start/stop tracking calls below reach the same listener that is also passed to
     * the superclass.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

    private float mTouchDownY;

    private Paint paint;

    private boolean isThemeColor;
    private int themeColor;

    private int mScaledTouchSlop;

    private boolean mIsDragging;

    /**
     * False by default, so a press starts tracking at once on ACTION_DOWN.
     */
    private boolean isInScrollingContainer = false;

    public VerticalSeekBar(Context context) {
        super(context);
        init(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Before API 28 hardware rendering draws shadow layers only for text, so the shadowed
        // track lines need a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Forced LTR so the rotated base bar always grows from its start side, which the rotation
        // maps to the bottom.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DensityUtil.dp2px(context, 2F));
        paint.setStyle(Paint.Style.STROKE);
        paint.setShadowLayer(1f, 0f, 0f, 0x90000000);
        themeColor = getResources().getColor(R.color.colorAccent);
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init() sets the paint and mScaledTouchSlop for every constructor.
        init(context);
    }

    private void attemptClaimDrag() {
        ViewParent p = getParent();
        if (p != null) {
            p.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void trackTouchEvent(MotionEvent event) {
        final int height = getHeight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int available = height - paddingTop - paddingBottom;
        final int y = (int) event.getY();
        float scale;
        float progress = 0;
        // Example: height 300 with 20px top and bottom padding gives 260 available; y = 150 → (260
        // − 150 + 20) / 260 = 0.5. Below the bottom padding gives 0, above the top padding gives
        // 1.
        if (y > height - paddingBottom) {
            scale = 0.0f;
        } else if (y < paddingTop) {
            scale = 1.0f;
        } else {
            progress = mTouchProgressOffset;
            scale = (float) (available - y + paddingTop) / available;
        }

        final int max = getMax();
        // Truncated, so scale 0.5 with max 100 sets 50.
        setProgress((int) (progress + (scale * max)));
    }

    @Override
    public void draw(Canvas canvas) {
        int x = getWidth() / 2;
        paint.setColor(0x8AFFFFFF);
        canvas.drawLine(x, getPaddingLeft(), x, getHeight() - getPaddingLeft(), paint);
        // Length of the unfilled part from the top, e.g. progress 25 of 100, height 300, padding
        // 20: 0.75 × 260 = 195.
        float y = (1 - getProgress() / (float) getMax()) * (getHeight() - getPaddingLeft() * 2);
        paint.setColor(themeColor);
        canvas.drawLine(x, getHeight() - getPaddingLeft(), x, getPaddingRight() + y, paint);
        // Called after the lines so the base class thumb is drawn over them.
        super.draw(canvas);
    }

    public boolean isInScrollingContainer() {
        return isInScrollingContainer;
    }

    public boolean isThemeColor() {
        return isThemeColor;
    }

    protected synchronized void onDraw(Canvas canvas) {
        // Rotating −90° and shifting by the height puts the horizontal bar's start at the bottom
        // edge.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Swapped specs make the base class measure its length against this view's height; the
        // result is swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing height as width gives the base class a track as long as this view is tall.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    void onStartTrackingTouch() {
        mIsDragging = true;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    void onStopTrackingTouch() {
        mIsDragging = false;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In a scrolling container only the y is recorded, so the parent can still scroll
                // until the slop check below starts a drag.
                if (isInScrollingContainer()) {
                    mTouchDownY = event.getY();
                } else {
                    setPressed(true);
                    invalidate();
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    attemptClaimDrag();
                    // Re-runs the base class size handling with swapped dimensions, which
                    // refreshes the thumb position for the new progress.
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    trackTouchEvent(event);
                } else {
                    final float y = event.getY();
                    if (Math.abs(y - mTouchDownY) > mScaledTouchSlop) {
                        setPressed(true);
                        invalidate();
                        onStartTrackingTouch();
                        trackTouchEvent(event);
                        attemptClaimDrag();
                    }
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                }

                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;

            // Cancel ends a drag without moving the progress.
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        // Consuming every event while enabled keeps the rest of the gesture coming here.
        return true;
    }

    public void setInScrollingContainer(boolean isInScrollingContainer) {
        this.isInScrollingContainer = isInScrollingContainer;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onChangeListener) {
        super.setOnSeekBarChangeListener(onChangeListener);
        onSeekBarChangeListener = onChangeListener;
    }

    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Programmatic changes refresh the thumb the same way touches do.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public void updateTheme(boolean isThemeColor) {
        if (this.isThemeColor != isThemeColor) {
            // draw() uses themeColor for the filled part of the track on every pass.
            themeColor = isThemeColor ? getContext().getResources().getColor(R.color.colorAccent) : Color.WHITE;
            invalidate();
        }
        // Stored on every call, whether or not the color changed.
        this.isThemeColor = isThemeColor;
    }
}
