/*
 * A custom slider view that draws a track, a filled portion, an optional thumb overlay, optional
 * tick marks and an optional value label, laid out horizontally or vertically. Touches and
 * programmatic calls both go through the private setProgress, which clamps the value to 0..mMax,
 * rebuilds the three layout rects in setupPosition, redraws, and notifies the listener. onDraw
 * reads only those rects and the current state, so setupPosition must run after any change to
 * size, max or progress before the next draw. In a right-to-left context the whole view is
 * mirrored with setScaleX(-1), and the label is flipped back when drawn.
 */
package com.prisario.gallery.module.video.play.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableCompat;

import com.mirezo.library.ColorUtils;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ThreadPool;

import app.gallery.util2.ViewHelper;
import app.resources.StyleableAttrs;

/**
 * 默认范围0-1000
 */

public class SeekBar extends View {

    /**
     * Drawn into mThumbRect; when no thumb is given in XML, the constructor falls back to a
     * drawable from ViewHelper.
     */
    private Drawable mThumbDrawable;

    /**
     * Optional layer drawn over the thumb in the same rect; its state follows enabled unless
     * mThumbOverlayKeepEnabled is set.
     */
    private Drawable mThumbOverLay;

    /**
     * When true, drawThumb gives the overlay the enabled state even while the view is disabled.
     */
    private boolean mThumbOverlayKeepEnabled = false;

    /**
     * Either a plain drawable stretched over mProgressRect, or a LayerDrawable whose background
     * and progress layers are drawn separately.
     */
    private Drawable mProgressDrawable;

    private boolean isVertical = false; // 是否为竖直方向
    private boolean drawGraduation = false;
    private Paint mLinePaint;
    private Paint mTextPaint;

    /**
     * Upper bound of progress; setMax replaces values below 1 with 1000.
     */
    private int mMax = 1000;

    private int mProgress = 0;

    private final Rect mBgRect = new Rect(); //进度条

    private final Rect mProgressRect = new Rect();//用来移动圆圈的

    private final Rect mThumbRect = new Rect();//移动的小圆圈
    /**
     * Touch position of the last applied move; it is moved only when a drag changed the progress,
     * so sub-step motion accumulates.
     */
    private final PointF mLastPoint = new PointF();
    private ObjectAnimator mObjectAnimator;
    private boolean mPressed;
    /**
     * Track thickness in pixels; 0 means setupPosition sets it to a quarter of the view height the
     * first time it runs with a non-zero size, and it stays fixed after that.
     */
    private int mProgressHeight = 0;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    /**
     * The label range; when both are 0, or min is not below max, no label is drawn.
     */
    private int mDescriptionRangeMin;
    private int mDescriptionRangeMax;

    public SeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index from the styleable array, and each read keeps the field's
        // default when the attribute is absent.
        final TypedArray a = getResources().obtainAttributes(attrs, StyleableAttrs.SeekBar);

        mThumbDrawable = a.getDrawable(6);
        mThumbOverLay = a.getDrawable(7);
        mProgressDrawable = a.getDrawable(4);
        mProgress = a.getInt(3, mProgress);
        mProgressHeight = a.getDimensionPixelOffset(5, mProgressHeight);
        mMax = a.getInt(2, mMax);
        isVertical = a.getBoolean(1, isVertical);
        drawGraduation = a.getBoolean(0, drawGraduation);
        a.recycle();

        // Re-applies the current enabled flag so the overlay loaded above gets its matching
        // drawable state.
        setEnabled(isEnabled());
        if (mThumbDrawable == null) {
            mThumbDrawable = ViewHelper.createTintedThumb(getContext());
        }
        if (mProgressDrawable == null) {
            mProgressDrawable = ViewHelper.createProgressDrawable(getContext(), false);
        }

        if (ThreadPool.isRtl(context)) {
            setScaleX(-1);
        }
    }

    /**
     * Handles the first touch. A touch within 8 px of the thumb horizontally (or inside it
     * vertically) leaves progress unchanged so a drag can start from the thumb; elsewhere progress
     * jumps to the touch point. Example: track left 20, width 500, max 1000, touch x 270 gives
     * (250 / 500) * 1000 = 500.
     */
    private void calculateDownProgress(final float dx, final float dy) {
        if (!isVertical) {
            if (dx >= mThumbRect.left - 8 && dx <= mThumbRect.right + 8) {
            } else {
                setProgress((int) ((dx - mBgRect.left) / mBgRect.width() * mMax), true);
            }
        } else {
            if (dy >= mThumbRect.top && dy <= mThumbRect.bottom) {
            } else {
                // The vertical jump maps the bottom of the track to 0 and counts upward.
                setProgress(
                        (int) ((mBgRect.bottom - dy) / mBgRect.height()
                                * mMax),
                        true);
            }
        }
    }

    /**
     * 滑动计算当前进度
     */
    private boolean calculateProgress(final float dx, final float dy) {
        // Converts the drag delta since mLastPoint into a progress delta, truncated toward zero.
        // Example: track width 500, max 1000, dx 3 gives +6; dx 0.4 gives 0, so false is returned
        // and the caller keeps the old mLastPoint.
        int progressChanged;
        if (!isVertical) {
            progressChanged = (int) (dx * mMax / mBgRect.width());
        } else {
            // Negated because moving up gives a negative dy but must increase progress.
            progressChanged = -(int) (dy * mMax / mBgRect.height());
        }
        if (progressChanged != 0) {
            setProgress(mProgress + progressChanged, true);
            return true;
        }
        return false;
    }

    /**
     * When enabled, draws 31 evenly spaced horizontal ticks starting half a thumb height below the
     * track top; every fifth tick (indices 0, 5, ..., 30) spans the full padded width, and the
     * rest span the middle half, from one quarter to three quarters.
     */
    private void drawGraduation(Canvas canvas) {
        if (drawGraduation) {
            if (mLinePaint == null) {
                mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setStrokeWidth(1);
                mLinePaint.setColor(0xff434347);
            }
            float firstLineStart = getPaddingStart();
            float firstLineEnd = this.getWidth() - getPaddingEnd();
            float secondLineStart = getPaddingStart() + (this.getWidth() - getPaddingStart() - getPaddingEnd()) / 4F;
            float secondLineEnd = secondLineStart + (this.getWidth() - getPaddingStart() - getPaddingEnd()) / 2F;
            float y = mThumbRect.height() / 2F + mBgRect.top;
            // Spacing that spreads the 30 gaps between the first and last tick.
            float distance = (mBgRect.height() - 2 * y) / 30;
            for (int i = 0; i < 31; i++) {
                if (i % 5 == 0) {
                    canvas.drawLine(firstLineStart, y, firstLineEnd, y, mLinePaint);
                } else {
                    canvas.drawLine(secondLineStart, y, secondLineEnd, y, mLinePaint);
                }
                y += distance;
            }
        }

    }

    private void drawProgress(final Canvas canvas) {
        if (mProgressDrawable == null) {
            return;
        }
        // A non-layer drawable is stretched over the filled part only, so the background is not
        // drawn separately.
        if (!(mProgressDrawable instanceof LayerDrawable)) {
            mProgressDrawable.setBounds(mProgressRect);
            mProgressDrawable.draw(canvas);
            return;
        }
        final LayerDrawable drawable = (LayerDrawable) mProgressDrawable;
        final Drawable bgProgress = drawable.findDrawableByLayerId(android.R.id.background);
        if (bgProgress != null) {
            bgProgress.setBounds(mBgRect);
            bgProgress.draw(canvas);
        }
        final Drawable fgProgress = drawable.findDrawableByLayerId(android.R.id.progress);
        if (fgProgress != null) {
            if (!isEnabled()) {
                fgProgress.setState(ColorUtils.DISABLED_STATES);
            } else {
                fgProgress.setState(ColorUtils.ENABLED_STATES);
            }

            // A ClipDrawable covers the whole track and reveals part of it through its level (0 to
            // 10000); other drawables are sized to the filled rect instead.
            if (fgProgress instanceof ClipDrawable) {
                fgProgress.setBounds(mBgRect);
                if (!isVertical) {
                    // The level is scaled by (width − half thumb) / width. Example: progress 500
                    // of 1000, track 500 px, thumb 40 px gives 5000 * 480 / 500 = 4800.
                    fgProgress.setLevel((int) ((mProgress * (float) 10000 / mMax) * (mBgRect.width() - mThumbRect.width() / 2) / mBgRect.width()));
                } else {
                    fgProgress.setLevel((int) ((mProgress * (float) 10000 / mMax) * (mBgRect.height() - mThumbRect.height() / 2) / mBgRect.height()));
                }
            } else {
                fgProgress.setBounds(mProgressRect);
            }
            fgProgress.draw(canvas);
        }

    }

    /**
     * Draws the value label only while a touch is in progress (the overridden isPressed) and only
     * when getText yields a string.
     */
    private void drawText(Canvas canvas) {
        if (!isPressed()) {
            return;
        }
        String text = getText();
        if (text == null) {
            return;
        }

        if (mTextPaint == null) {
            mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(DensityUtil.dpToPx(getContext(), 20));
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        float x;
        float y;

        // Vertical: the label is centered horizontally and placed 16 px above the thumb, but never
        // higher than 8 px below the top padding. Horizontal: it is placed 16 px right of the
        // thumb, but never past 8 px before the end padding.
        if (isVertical) {
            float textHeight = mTextPaint.getTextSize();
            x = this.getWidth() / 2F;
            y = getPaddingTop() + textHeight / 2 + 8;
            y = Math.max(y, mThumbRect.top - 16 - textHeight / 2);
            y = DensityUtil.getBaseline(mTextPaint, y);
        } else {
            float textWidth = mTextPaint.measureText(text);
            x = this.getWidth() - getPaddingEnd();
            x -= textWidth / 2;
            x -= 8;
            x = Math.min(x, mThumbRect.right + 16 + textWidth / 2);

            y = DensityUtil.getBaseline(mTextPaint, this.getHeight() / 2F);
        }

        // The view itself is mirrored in RTL, so the text is flipped again about its anchor to
        // read normally.
        if (ThreadPool.isRtl(getContext())) {
            canvas.save();
            canvas.scale(-1, 1, x, y);
            canvas.drawText(text, x, y, mTextPaint);
            canvas.restore();
            return;
        }
        canvas.drawText(text, x, y, mTextPaint);
    }

    /**
     * The thumb gets either the disabled or the empty state; the overlay gets the enabled state
     * when the view is enabled or the keep-enabled flag is set.
     */
    private void drawThumb(Canvas canvas) {
        if (mThumbDrawable != null) {
            if (!isEnabled()) {
                mThumbDrawable.setState(ColorUtils.DISABLED_STATES);
            } else {
                mThumbDrawable.setState(ColorUtils.EMPTY_STATE);
            }
            mThumbDrawable.setBounds(mThumbRect);
            mThumbDrawable.draw(canvas);
        }
        if (mThumbOverLay != null) {
            if (!isEnabled() && !mThumbOverlayKeepEnabled) {
                mThumbOverLay.setState(ColorUtils.DISABLED_STATES);
            } else {
                mThumbOverLay.setState(ColorUtils.ENABLED_STATES);
            }
            mThumbOverLay.setBounds(mThumbRect);
            mThumbOverLay.draw(canvas);
        }
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public Drawable getProgressDrawable() {
        return mProgressDrawable;
    }

    /**
     * Maps progress linearly onto the description range. Example: range -100..100, progress 750 of
     * 1000 gives 0.75 * 200 − 100 = 50, shown as "+50"; progress 0 gives "-100"; a value of 0 is
     * shown as "0" without a sign.
     */
    private String getText() {
        if (mDescriptionRangeMin == 0 && mDescriptionRangeMax == 0) {
            return null;
        }
        if (mDescriptionRangeMin >= mDescriptionRangeMax) {
            return null;
        }
        int text = (int) (mProgress / (float) mMax * (mDescriptionRangeMax - mDescriptionRangeMin) + mDescriptionRangeMin);
        return text > 0 ? "+" + text : String.valueOf(text);
    }

    /**
     * Reports this view's own touch flag set by setViewPressed, not the framework's pressed state.
     */
    @Override
    public boolean isPressed() {
        return mPressed;
    }

    public boolean isVertical() {
        return isVertical;
    }

    /**
     * Draw order puts the ticks under the track, the thumb over the fill, and the label on top.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        drawGraduation(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
        drawText(canvas);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        setupPosition(w, h);
    }

    /**
     * Consumes every event while enabled so the move and up events keep arriving; listeners get
     * start on down and stop on up or cancel, and onProgressChanged fires in between from
     * setProgress.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setViewPressed(true);
            final float dx = event.getX();
            final float dy = event.getY();
            calculateDownProgress(dx, dy);
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onStartTrackingTouch(this);
            }
            // Recorded after the jump so the next move is measured from the touch point.
            mLastPoint.set(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - mLastPoint.x;
            float dy = event.getY() - mLastPoint.y;
            if (calculateProgress(dx, dy)) {
                mLastPoint.set(event.getX(), event.getY());
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            setViewPressed(false);
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onStopTrackingTouch(this);
            }
        }

        return true;
    }

    public void setDescriptionRange(int min, int max) {
        mDescriptionRangeMin = min;
        mDescriptionRangeMax = max;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        if (mThumbOverLay != null)
            mThumbOverLay.setState(enabled ? ColorUtils.ENABLED_STATES : ColorUtils.DISABLED_STATES);
        super.setEnabled(enabled);
    }

    /**
     * Clamps the current progress down to the new max without notifying the listener, then
     * recomputes the layout.
     */
    public void setMax(int max) {
        if (max < 1) {
            max = 1000;
        }
        if (mMax != max) {
            this.mMax = max;
            if (mProgress > max) {
                mProgress = max;
            }
            setupPosition(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    /**
     * Cancels any running animation, clamps the target, and animates the "progress" property over
     * 800 ms; each frame calls the public setProgress, so listeners see fromUser false.
     */
    public void setProgressAnimation(int progress) {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        if (mProgress != progress) {
            mObjectAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
            mObjectAnimator.setDuration(800);
            mObjectAnimator.start();
        }
    }

    public void setProgressDrawable(final Drawable d) {
        mProgressDrawable = d;
        invalidate();
    }

    /**
     * Kept because ObjectAnimator finds this setter by reflection through the "progress" property
     * name.
     */
    @Keep
    public void setProgress(final int progress) {
        this.setProgress(progress, false);
    }

    /**
     * Clamps to 0..mMax. Touch updates are dropped when the value is unchanged, while programmatic
     * calls always re-layout and notify, even for the same value.
     */
    private void setProgress(int progress, final boolean isFromUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        if (isFromUser && mProgress == progress) {
            return;
        }

        this.mProgress = progress;
        setupPosition(getWidth(), getHeight());
        invalidate();
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, progress, isFromUser);
        }

    }

    public void setThumb(final Drawable thumb) {
        this.mThumbDrawable = thumb;
        invalidate();
    }

    /**
     * Wraps the overlay so it can be tinted, and clears the keep-enabled flag so the tint follows
     * the enabled state.
     */
    public void setThumbOverlayColor(ColorStateList tintList) {
        if (mThumbOverLay != null) {
            mThumbOverLay = DrawableCompat.wrap(mThumbOverLay);
            DrawableCompat.setTintList(mThumbOverLay, tintList);
            mThumbOverlayKeepEnabled = false;
            mThumbOverLay.setState(isEnabled() ? ColorUtils.ENABLED_STATES : ColorUtils.DISABLED_STATES);
            postInvalidate();
        }
    }

    /**
     * Same tinting, but sets the keep-enabled flag so the overlay keeps its enabled look while the
     * view is disabled.
     */
    public void setThumbOverlayKeepEnabledColor(ColorStateList tintList) {
        if (mThumbOverLay != null) {
            mThumbOverLay = DrawableCompat.wrap(mThumbOverLay);
            DrawableCompat.setTintList(mThumbOverLay, tintList);
            mThumbOverlayKeepEnabled = true;
            mThumbOverLay.setState(ColorUtils.ENABLED_STATES);
            postInvalidate();
        }
    }

    /**
     * Lays out the track, the filled part and the thumb for the given size; it is skipped while
     * either dimension is 0. The thumb keeps its intrinsic aspect ratio scaled to the padded cross
     * size, and the track is inset by half a thumb at each end so the thumb center stays on the
     * track at 0 and at max.
     */
    private void setupPosition(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        if (mProgressHeight == 0) {
            mProgressHeight = height / 4;
        }
        float percentage = mMax > 0 ? mProgress / (float) mMax : 0;
        if (!isVertical) {
            int contentHeight = height - (getPaddingTop() + getPaddingBottom());
            int thumbWidth;
            if (mThumbDrawable != null) {
                thumbWidth = (int) (mThumbDrawable.getIntrinsicWidth() / (float) mThumbDrawable.getIntrinsicHeight() * contentHeight);
            } else {
                thumbWidth = contentHeight;
            }
            mBgRect.set(0, 0, width - getPaddingStart() - getPaddingEnd() - thumbWidth, mProgressHeight);
            // Example: width 600, no padding, height 40, square thumb gives a 40 px thumb, a track
            // from 20 to 580, and at progress 250 of 1000 a fill right edge of 20 + 140 = 160 with
            // the thumb left at 140.
            mBgRect.offsetTo(getPaddingStart() + thumbWidth / 2, (height - mProgressHeight) / 2);

            mProgressRect.set(mBgRect);
            mProgressRect.right = (int) (mBgRect.left + mBgRect.width() * percentage);

            mThumbRect.set(0, 0, thumbWidth, contentHeight);
            mThumbRect.offsetTo(mProgressRect.right - thumbWidth / 2, (height - mThumbRect.height()) / 2);
        } else {
            int contentWidth = width - (getPaddingStart() + getPaddingEnd());
            int thumbHeight;
            if (mThumbDrawable != null) {
                thumbHeight = (int) (mThumbDrawable.getIntrinsicHeight() / (float) mThumbDrawable.getIntrinsicWidth() * contentWidth);
            } else {
                thumbHeight = contentWidth;
            }
            mBgRect.set(0, 0, mProgressHeight, height - getPaddingTop() - getPaddingBottom() - thumbHeight);
            mBgRect.offsetTo((width - mProgressHeight) / 2, getPaddingTop() + thumbHeight / 2);

            mProgressRect.set(mBgRect);
            // Vertical fill grows up from the track bottom, matching the jump mapping in
            // calculateDownProgress.
            mProgressRect.top = (int) (mBgRect.bottom - (mBgRect.height() * percentage));

            mThumbRect.set(0, 0, contentWidth, thumbHeight);
            mThumbRect.offsetTo((width - mThumbRect.width()) / 2, mProgressRect.top - thumbHeight / 2);
        }
    }

    private void setViewPressed(boolean value) {
        mPressed = value;
        invalidate();
    }

    /**
     * fromUser is true only for changes that come from touch.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser);

        void onStartTrackingTouch(final SeekBar seekBar);

        void onStopTrackingTouch(final SeekBar seekBar);
    }
}
