/*
 * Provides a horizontal slider view whose subclasses only paint: it measures itself, lays out the
 * track and thumb rectangles, turns touches into a progress value, and notifies a listener.
 * onSizeChanged insets the track by thumbShadowRadius and places the thumb through setThumbRect,
 * which every progress change also calls before invalidate. Touch x maps to progress from the
 * track's left edge, or its right edge in right-to-left layouts. Subclasses must set maxProgress,
 * progressHeight and the radii before the first measure, since this class leaves them at zero.
 */
package com.prisario.photoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.animation.LayoutDirectionUtils;
import com.mirezo.library.ScreenUtils;

public abstract class SeekBar extends View {
    protected final Rect backgroundRect = new Rect();
    protected final Rect thumbRect = new Rect();
    protected final Rect thumbShadowRect = new Rect();
    /**
     * The track widened by 20px on each side, so a press near the thin bar still counts.
     */
    protected final RectF backgroundTouchRectF = new RectF();
    protected boolean isDoubleOri;
    protected int maxProgress;
    protected int progress;
    protected boolean isDrag;
    protected int progressHeight;
    protected int progressRadius;
    protected int thumbRadius;
    protected int thumbShadowRadius;
    protected int viewHeight;
    protected int viewWidth;
    private SeekBarChangeListener listener;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Clamps x to the track, then scales its distance from the start edge. Example, track 26 to
     * 274 (width 248), max 100: x 88 gives 25 left-to-right and round(186/248*100) = 75
     * right-to-left. The listener gets true as the third argument.
     */
    private void setProgress(float x) {
        if (x < ((float) this.backgroundRect.left)) {
            x = (float) this.backgroundRect.left;
        } else if (x > ((float) this.backgroundRect.right)) {
            x = (float) this.backgroundRect.right;
        }
        if (LayoutDirectionUtils.isRtl()) {
            this.progress = Math.round(((((float) this.backgroundRect.right) - x) / ((float) this.backgroundRect.width())) * ((float) this.maxProgress));
        } else {
            this.progress = Math.round(((x - ((float) this.backgroundRect.left)) / ((float) this.backgroundRect.width())) * ((float) this.maxProgress));
        }
        setThumbRect();
        invalidate();
        if (this.listener != null) {
            this.listener.onProgressChanged(this, this.progress, true);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Asked on every event, even ones that miss the track, so a parent cannot take over the
        // gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(motionEvent);
    }

    protected abstract void drawBackground(Canvas canvas);

    protected abstract void drawProgress(Canvas canvas);

    protected abstract void drawThumb(Canvas canvas);

    public int getProgress() {
        return this.progress;
    }

    /**
     * Later draws cover earlier ones, so the thumb sits on top.
     */
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Room for the shadow diameter plus 20px; a shadow radius of 26px gives 72px.
        int defaultHeight = (this.thumbShadowRadius * 2) + 20;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Width falls back to the screen width for any mode but EXACTLY, kept within the space
        // given under AT_MOST.
        screenWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : (widthMode == MeasureSpec.AT_MOST ? Math.min(screenWidth, widthSize) : screenWidth);
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = defaultHeight;
        }
        setMeasuredDimension(screenWidth, heightSize);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Horizontal insets include thumbShadowRadius so a shadow at either end fits; vertical
        // padding is unused, the bar is centred in the full height. Example: 300 by 72, no
        // padding, radius 26, bar height 8 gives (26, 32, 274, 40).
        int paddingLeft = getPaddingLeft() + this.thumbShadowRadius;
        int paddingTop = (this.viewHeight - this.progressHeight) / 2;
        int paddingRight = (this.viewWidth - getPaddingRight()) - this.thumbShadowRadius;
        this.backgroundRect.set(paddingLeft, paddingTop, paddingRight, this.progressHeight + paddingTop);
        this.backgroundTouchRectF.set((float) (this.backgroundRect.left - 20), (float) (this.backgroundRect.top - 20), (float) (this.backgroundRect.right + 20), (float) (this.backgroundRect.bottom + 20));
        setThumbRect();
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false leaves the gesture unconsumed, so later events of it do not arrive here.
        if (!isEnabled()) {
            return false;
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press on the thumb starts a drag without moving it; a press elsewhere in the
                // widened track jumps progress to the touch. The returned isDrag claims the rest
                // of the gesture only if one of these matched.
                if (this.thumbRect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    if (this.listener != null) {
                        this.listener.onStartTrackingTouch(this);
                    }
                    this.isDrag = true;
                    invalidate();
                } else if (this.backgroundTouchRectF.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    if (this.listener != null) {
                        this.listener.onStartTrackingTouch(this);
                    }
                    this.isDrag = true;
                    setProgress(motionEvent.getX());
                }
                return this.isDrag;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second pointer going down also ends the drag.
            case MotionEvent.ACTION_POINTER_DOWN:
                // Stop is reported only for a drag that started; invalidate lets subclasses redraw
                // without drag state.
                if (!this.isDrag) {
                    return this.isDrag;
                }
                this.isDrag = false;
                invalidate();
                if (this.listener != null) {
                    this.listener.onStopTrackingTouch(this);
                }
                return this.isDrag;
            case MotionEvent.ACTION_MOVE:
                if (this.isDrag) {
                    setProgress(motionEvent.getX());
                }
                return this.isDrag;
            default:
                return this.isDrag;
        }
    }

    public void setDoubleOri(boolean doubleOri) {
        this.isDoubleOri = doubleOri;
        invalidate();
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener) {
        this.listener = seekBarChangeListener;
    }

    /**
     * No clamping: a value outside 0 to maxProgress puts the thumb beyond the track. The listener
     * gets false as the third argument.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        setThumbRect();
        invalidate();
        if (this.listener != null) {
            this.listener.onProgressChanged(this, this.progress, false);
        }
    }

    /**
     * Centre x is left plus progress/maxProgress times width, measured from the right in
     * right-to-left layouts, truncated to int. Example: left 26, width 248, progress 25 of 100
     * gives 88, or 212 right-to-left. thumbRect is also the ACTION_DOWN hit area.
     */
    protected void setThumbRect() {
        int centerX;
        if (LayoutDirectionUtils.isRtl()) {
            centerX = (int) (((float) this.backgroundRect.left) + ((1.0f - ((((float) this.progress) * 1.0f) / ((float) this.maxProgress))) * ((float) this.backgroundRect.width())));
        } else {
            centerX = (int) (((float) this.backgroundRect.left) + ((((((float) this.progress) * 1.0f) / ((float) this.maxProgress)) * ((float) this.backgroundRect.width()))));
        }
        int centerY = this.backgroundRect.centerY();
        this.thumbRect.set(centerX - this.thumbRadius, centerY - this.thumbRadius, centerX + this.thumbRadius, this.thumbRadius + centerY);
        this.thumbShadowRect.set(centerX - this.thumbShadowRadius, centerY - this.thumbShadowRadius, centerX + this.thumbShadowRadius, centerY + this.thumbShadowRadius);
    }
}
