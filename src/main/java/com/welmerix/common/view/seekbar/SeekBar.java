/*
 * Abstract horizontal slider View that owns the geometry, the progress value and the touch
 * handling, and leaves painting to subclasses through hooks that onDraw calls in layer order.
 * onSizeChanged lays out the track, inset by the halo radius, along with a larger touch area, and
 * setThumbRect places the thumb from progress. Both progress setters call setThumbRect, so the
 * thumb always follows the value. onTouchEvent turns a horizontal drag, or a tap on the track,
 * into progress, reporting to the listener and calling animStart. Subclasses set maxProgress, the
 * radii and progressHeight before layout, because the geometry divides by maxProgress.
 */
package com.welmerix.common.view.seekbar;

import app.util.VibrationUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import app.animation.LayoutDirectionUtils;

public abstract class SeekBar extends View {
    protected final Rect backgroundRect = new Rect();
    protected final Rect thumbRect = new Rect();
    protected final Rect thumbShadowRect = new Rect();
    /**
     * The track grown by 8dp on each side, used to hit-test taps that land near the thin track.
     */
    protected final RectF backgroundTouchRectF = new RectF();

    protected int progressHeight;
    protected int progressRadius;
    protected int thumbRadius;
    protected int thumbShadowRadius;
    protected int maxProgress;
    protected boolean isDoubleOri;

    protected int viewWidth;
    protected int viewHeight;

    protected int progress;
    /**
     * Records whether the down event hit the thumb or the track area. Both are cleared once a drag
     * is confirmed.
     */
    protected boolean touchThumb;

    protected boolean touchProgress;
    protected boolean isDrag;
    /**
     * Set at the first move past the touch slop, so the drag direction is decided only once per
     * gesture.
     */
    protected boolean isDragConfirmed;

    protected boolean isMove;

    /**
     * The latest pointer position. It gives the per-event offset and is the x used while dragging.
     */
    protected float lastX;
    protected float lastY;

    /**
     * The down position, from which total movement and the tap position are measured.
     */
    protected float touchX;
    protected float touchY;

    /**
     * Sums horizontal movement while the thumb is held at the center of a two-sided bar.
     */
    protected float tempMoveX;

    private final int touchSlop;

    private OnSeekBarChangeListener onSeekBarChangeListener;
    private OnStartVerticalDragListener onStartVerticalDragListener;

    protected abstract void drawBackground(Canvas canvas);

    /**
     * Optional hook drawn between the background and the progress, and empty by default.
     */
    protected void drawRule(Canvas canvas) {

    }

    protected abstract void drawProgress(Canvas canvas);

    protected abstract void drawThumb(Canvas canvas);

    protected void drawCursor(Canvas canvas) {
    }

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Stores the value without clamping and reports it with isFromUser false.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        setThumbRect();
        invalidate();
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, this.progress, false);
        }
    }

    /**
     * Clamps x to the track and maps it to progress. For example, with left 30, right 330 and max
     * 100, x 255 gives round(225 / 300 * 100) = 75 LTR, or round(75 / 300 * 100) = 25 RTL.
     */
    private void setProgress(float x) {
        if (x < backgroundRect.left) {
            x = backgroundRect.left;
        } else if (x > backgroundRect.right) {
            x = backgroundRect.right;
        }
        int oldProgress = progress;
        if (LayoutDirectionUtils.isRtl()) {
            progress = Math.round((backgroundRect.right - x) / backgroundRect.width() * maxProgress);
        } else {
            progress = Math.round((x - backgroundRect.left) / backgroundRect.width() * maxProgress);
        }
        // feedback when the thumb reaches the center of a two-sided bar
        if (isDoubleOri && progress != oldProgress && progress == maxProgress / 2) {
            VibrationUtils.vibrate(getContext());
        }
        setThumbRect();
        invalidate();
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, progress, true);
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawRule(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
        drawCursor(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = ScreenUtils.getScreenWidth(getContext());
        // Wrap-content height fits the thumb halo plus 20px; wrap-content width falls back to the
        // screen width, kept within the space the parent gives.
        int defaultHeight = 20 + thumbShadowRadius * 2;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED width falls back to the screen width. Height ignores AT_MOST and uses the
        // default.
        int w = (widthMode == MeasureSpec.EXACTLY) ? widthSize : (widthMode == MeasureSpec.AT_MOST ? Math.min(defaultWidth, widthSize) : defaultWidth);
        int h = (heightMode == MeasureSpec.EXACTLY) ? heightSize : defaultHeight;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The halo radius is added at each end so the halo fits at 0 and max. For example, with h
        // 80 and progressHeight 9 the track spans y 35..44.
        int backgroundLeft = getPaddingLeft() + thumbShadowRadius;
        int backgroundTop = (viewHeight - progressHeight) / 2;
        int backgroundRight = viewWidth - getPaddingRight() - thumbShadowRadius;
        int backgroundBottom = backgroundTop + progressHeight;
        backgroundRect.set(backgroundLeft, backgroundTop, backgroundRight, backgroundBottom);
        int touchExtend = DensityUtil.dp2px(getContext(), 8);
        backgroundTouchRectF.set(backgroundRect.left - touchExtend, backgroundRect.top - touchExtend,
                backgroundRect.right + touchExtend, backgroundRect.bottom + touchExtend);
        // The thumb is repositioned because the track width changed.
        setThumbRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar reports the event as unhandled.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Interception is blocked at once, so a scrolling parent cannot take the gesture
                // before its direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);

                touchX = event.getX();
                touchY = event.getY();
                lastX = event.getX();
                lastY = event.getY();

                touchThumb = false;
                touchProgress = false;

                isMove = false;
                isDrag = false;
                isDragConfirmed = false;

                // The thumb is tested first, so a hit on it counts as a thumb touch even though it
                // also lies inside the track area.
                if (thumbRect.contains((int) touchX, (int) touchY)) {
                    touchThumb = true;
                } else if (backgroundTouchRectF.contains((int) touchX, (int) touchY)) {
                    touchProgress = true;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                float distanceX = Math.abs(event.getX() - touchX);
                float distanceY = Math.abs(event.getY() - touchY);

                float moveOffset = event.getX() - lastX;

                lastX = event.getX();
                lastY = event.getY();

                // Distance is measured from the down point, not from the previous event.
                float dragDistance = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);

                if (!isMove) {
                    isMove = dragDistance > touchSlop;
                }

                if (!isDragConfirmed && isMove) {
                    touchThumb = false;
                    touchProgress = false;

                    isDragConfirmed = true;
                    // Horizontal must strictly win. For example, dx 10 and dy 10 counts as
                    // vertical, and the gesture goes back to the parent.
                    isDrag = Math.abs(distanceX) > Math.abs(distanceY);
                    if (!isDrag) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }

                    getParent().requestDisallowInterceptTouchEvent(true);

                    // The start callback and the cursor fade-in happen only when a listener is
                    // set.
                    if (onSeekBarChangeListener != null) {
                        animStart(true);
                        onSeekBarChangeListener.onStartTrackingTouch(this);
                    }

                    invalidate();
                }

                if (isDrag) {
                    // keep the thumb at the center until the finger has moved far enough
                    if (isDoubleOri && progress == maxProgress / 2) {
                        tempMoveX += moveOffset;

                        // For example, with max 100 and progress 50, small moves only add to
                        // tempMoveX until their sum reaches 4dp, and the thumb stays put.
                        if (Math.abs(tempMoveX) < DensityUtil.dp2px(getContext(), 4)) {
                            return true;
                        }
                    }
                    // The accumulator is reset once the thumb moves, so the next stop at the
                    // center starts from zero.
                    tempMoveX = 0;

                    // Uses the absolute finger x rather than the offset, so the thumb follows the
                    // finger position.
                    setProgress(lastX);
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger ends the gesture the same way a lift does.
            case MotionEvent.ACTION_POINTER_DOWN:
                getParent().requestDisallowInterceptTouchEvent(false);

                lastX = event.getX();
                lastY = event.getY();

                if (isDrag) {
                    isDrag = false;
                    invalidate();

                    if (onSeekBarChangeListener != null) {
                        animStart(false);
                        onSeekBarChangeListener.onStopTrackingTouch(this);
                    }
                } else {
                    if (!isMove && touchThumb) {
                        touchThumb = false;
                        animStart(false);
                    } else if (!isMove && touchProgress) {
                        touchProgress = false;

                        if (onSeekBarChangeListener != null) {
                            animStart(true);
                            onSeekBarChangeListener.onStartTrackingTouch(this);
                        }

                        setProgress(touchX);

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is read when the runnable runs, not when it is
                                // posted.
                                if (onSeekBarChangeListener != null) {
                                    animStart(false);
                                    onSeekBarChangeListener.onStopTrackingTouch(SeekBar.this);
                                }
                            }
                        }, 300);
                    }
                }

                break;
        }

        // Other events return true so this view keeps receiving the rest of the gesture.
        return true;
    }

    public void setDoubleOri(boolean isDoubleOri) {
        // Only the progress and cursor drawing change. The thumb position depends on progress
        // alone.
        this.isDoubleOri = isDoubleOri;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

    public void setOnStartVerticalDragListener(OnStartVerticalDragListener onStartVerticalDragListener) {
    }

    /**
     * This is the inverse of setProgress(float). For example, with left 30, width 300 and max 100,
     * progress 75 puts the center at 255 LTR or 105 RTL.
     */
    protected void setThumbRect() {
        int thumbCenterX;

        if (LayoutDirectionUtils.isRtl()) {
            thumbCenterX = (int) (backgroundRect.left + (1 - progress * 1f / maxProgress) * backgroundRect.width());
        } else {
            thumbCenterX = (int) (backgroundRect.left + progress * 1f / maxProgress * backgroundRect.width());
        }

        int thumbCenterY = backgroundRect.centerY();

        thumbRect.set(thumbCenterX - thumbRadius, thumbCenterY - thumbRadius, thumbCenterX + thumbRadius, thumbCenterY + thumbRadius);
        thumbShadowRect.set(thumbCenterX - thumbShadowRadius, thumbCenterY - thumbShadowRadius, thumbCenterX + thumbShadowRadius, thumbCenterY + thumbShadowRadius);
    }

    /**
     * Called with true when tracking starts and false when it ends. It does nothing by default.
     */
    protected void animStart(boolean isTouchDown) {
    }
}
