/*
 * Draws a horizontal trimming strip: a range box bounded by two draggable thumb drawables, dim
 * overlays outside the chosen range, a progress line, and a three-dot loading animation shown
 * until setScrollPaintBitmap supplies a background bitmap. Left, right and progress positions are
 * fractions of mRangeRect, the area between the thumbs, and are set either by callers or by touch
 * through handleMoved. setLeftRange, setRightRange and setProgress each notify the
 * OnViewRangeChangedListener with an isUserInput flag. mDrawState, chosen on touch down, decides
 * whether a drag moves a thumb or the progress line and which thumb is drawn pressed. Thumb bounds
 * are recomputed on every draw and reused for hit-testing, so touch areas follow the last drawn
 * positions.
 */
package com.prisario.gallery.module.video.cut;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.mirezo.library.ColorUtils;
import com.mirezo.library.ThreadPool;
import com.mirezo.library.ViewUtils;
import app.resources.StyleableAttrs;

public class VideoCutRangeView extends View {

    private OnViewRangeChangedListener mOnViewRangeChangedListener;
    /**
     * Smallest allowed gap between the left and right fractions. It defaults to 0 and is enforced
     * only by drags in handleMoved, not by the public setters.
     */
    private float mMinRange;
    /**
     * Left and right edges as fractions of the mRangeRect width, starting at the full range 0 to
     * 1.
     */
    private float mLeftRange = 0f;
    private float mRightRange = 1f;
    /**
     * Progress as a fraction of the mRangeRect width; the line is drawn only in
     * DRAW_STATE_PROGRESS.
     */
    private float mProgress;

    private int mOverlayColor = 0x4d000000;
    private int mOverlayRectColor = Color.WHITE;
    private int mOverlayProgressColor = Color.GREEN;
    private float mOverlayRectStrokeWidth = 2;
    private float mProgressStrokeWidth = 2;
    /**
     * Set on touch down and by setProgress. CUT_LEFT and CUT_RIGHT mark a thumb drag and draw that
     * thumb pressed, PROGRESS shows the progress line, and UNDEFINE shows neither.
     */
    private int mDrawState;
    private static final int DRAW_STATE_UNDEFINE = 0;
    private static final int DRAW_STATE_PROGRESS = 1;
    private static final int DRAW_STATE_CUT_LEFT = 2;
    private static final int DRAW_STATE_CUT_RIGHT = 3;

    private Drawable mLeftDrawable;
    private Drawable mRightDrawable;
    private Drawable mLoadingDrawable;

    /**
     * Thumb rectangles are sized in onSizeChanged and moved into place by drawThumb, and
     * onTouchEvent hit-tests against their last drawn position.
     */
    private final Rect mLeftDrawableBounds;
    private final Rect mRightDrawableBounds;
    /**
     * Region between the two thumbs that every fraction maps onto.
     */
    private final Rect mRangeRect;
    private final Paint mPaint;
    /**
     * Stays true until setScrollPaintBitmap is called; while true the loading dots are drawn and
     * touches are swallowed.
     */
    private boolean mLoading = true;

    private int mLoadingDrawableSize;
    private int mLoadingDrawableSpacing;
    /**
     * Which of the three dots, indexed -1, 0 and 1, is highlighted.
     */
    private int mLoadingIndex;

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Reads drawables, colors, stroke widths and loading dot metrics from styleable
            // attributes by index, keeping the field defaults when an attribute is absent. Without
            // attrs, the loading dot size and spacing stay 0.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.videoCutRangeViewAttrs);
            int leftDrawableId = typedArray.getResourceId(0, 0);
            // AppCompatResources.getDrawable is used to load each drawable resource; a missing id leaves the
            // drawable null and that part is skipped when drawing.
            if (leftDrawableId != 0) mLeftDrawable = AppCompatResources.getDrawable(context, leftDrawableId);
            int rightDrawableId = typedArray.getResourceId(9, 0);
            if (rightDrawableId != 0) mRightDrawable = AppCompatResources.getDrawable(context, rightDrawableId);
            int loadingDrawableId = typedArray.getResourceId(1, 0);
            if (loadingDrawableId != 0) mLoadingDrawable = AppCompatResources.getDrawable(context, loadingDrawableId);
            mOverlayColor = typedArray.getColor(4, mOverlayColor);
            mOverlayRectColor = typedArray.getColor(7, mOverlayRectColor);
            mOverlayProgressColor = typedArray.getColor(5, mOverlayProgressColor);
            mOverlayRectStrokeWidth = typedArray.getDimension(8, mOverlayRectStrokeWidth);
            mProgressStrokeWidth = typedArray.getDimension(6, mProgressStrokeWidth);
            // Loading dot size and spacing fall back to 24 and 12 pixels.
            mLoadingDrawableSize = typedArray.getDimensionPixelOffset(2, 24);
            mLoadingDrawableSpacing = typedArray.getDimensionPixelOffset(3, 12);
            typedArray.recycle();
        }
        mLeftDrawableBounds = new Rect();
        mRightDrawableBounds = new Rect();
        mRangeRect = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Mirrors the whole view horizontally when ThreadPool.isRtl reports a right-to-left
        // context.
        if (ThreadPool.isRtl(context)) {
            setScaleX(-1);
        }
    }

    private final Runnable mLoadingAnimationTask = new Runnable() {
        @Override
        public void run() {
            // Cycles the highlighted dot through 1, -1, 0 and repeats, redrawing and reposting
            // itself every 200 ms until it is removed on detach.
            mLoadingIndex++;
            if (mLoadingIndex == 2) {
                mLoadingIndex = -1;
            }
            postInvalidate();
            postDelayed(this, 200);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the dot animation only while still loading; onDetachedFromWindow removes the task
        // so it stops once the view leaves the window.
        if (mLoading) {
            post(mLoadingAnimationTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mLoadingAnimationTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The call order sets the layering: overlay and frame first, then the progress line, then
        // thumbs and loading dots on top.
        drawRect(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
        drawLoading(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a left drawable, the thumbs are 2 px wide.
        int thumbWidth = 2;
        if (mLeftDrawable != null) {
            // Scales the left drawable to full height while keeping its aspect ratio. For example,
            // intrinsic 20x60 at h 120 gives 120*20/60 = 40 px, and both thumbs use this width.
            thumbWidth = h * mLeftDrawable.getIntrinsicWidth() / mLeftDrawable.getIntrinsicHeight();
        }
        mLeftDrawableBounds.set(0, 0, thumbWidth, h);
        mRightDrawableBounds.set(0, 0, thumbWidth, h);
        // The range area excludes one thumb width on each side, so fraction 0 sits at the right
        // edge of the left thumb's resting spot.
        mRangeRect.set(thumbWidth, 0, w - thumbWidth, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes but ignores events while loading or disabled, so nothing moves before the
        // background bitmap arrives.
        if (mLoading || !isEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The hit-test uses the bounds placed by the last drawThumb; a touch on neither
                // thumb drives the progress line instead.
                if (mLeftDrawableBounds.contains(x, y)) {
                    mDrawState = DRAW_STATE_CUT_LEFT;
                } else if (mRightDrawableBounds.contains(x, y)) {
                    mDrawState = DRAW_STATE_CUT_RIGHT;
                } else {
                    mDrawState = DRAW_STATE_PROGRESS;
                }
                postInvalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                handleMoved(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                // Applies the final position and then clears a thumb drag so its pressed look
                // ends. A progress state is kept so the line stays visible.
                handleMoved(event.getX());
                if (mDrawState == DRAW_STATE_CUT_LEFT || mDrawState == DRAW_STATE_CUT_RIGHT) {
                    mDrawState = DRAW_STATE_UNDEFINE;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel applies no position and only ends a thumb drag.
                if (mDrawState == DRAW_STATE_CUT_LEFT || mDrawState == DRAW_STATE_CUT_RIGHT) {
                    mDrawState = DRAW_STATE_UNDEFINE;
                }
                postInvalidate();
                break;
        }
        return true;
    }

    public float getLeftRange() {
        return mLeftRange;
    }

    public float getRightRange() {
        return mRightRange;
    }

    public void setLeftRange(float leftRange, boolean isUserInput) {
        // Stores the value unclamped and reports both current fractions to the listener, even when
        // nothing changed.
        mLeftRange = leftRange;
        postInvalidate();
        if (mOnViewRangeChangedListener != null) {
            mOnViewRangeChangedListener.onViewRangeChanged(this, isUserInput, mLeftRange, mRightRange);
        }
    }

    public void setMinRange(float range) {
        mMinRange = range;
    }

    public void setOnViewRangeChangedListener(OnViewRangeChangedListener listener) {
        mOnViewRangeChangedListener = listener;
    }

    public void setProgress(float progress, boolean isUserInput) {
        mProgress = progress;
        // Turns on the progress line when no state is active, but leaves a thumb drag state
        // untouched.
        if (mDrawState == DRAW_STATE_UNDEFINE) {
            mDrawState = DRAW_STATE_PROGRESS;
        }
        postInvalidate();
        if (mOnViewRangeChangedListener != null) {
            mOnViewRangeChangedListener.onViewProgressChanged(this, isUserInput, progress);
        }
    }

    public void setRightRange(float rightRange, boolean isUserInput) {
        mRightRange = rightRange;
        postInvalidate();
        if (mOnViewRangeChangedListener != null) {
            mOnViewRangeChangedListener.onViewRangeChanged(this, isUserInput, mLeftRange, mRightRange);
        }
    }

    public void setScrollPaintBitmap(Bitmap bitmap) {
        // Ends loading, which stops the dots from being drawn and unlocks touch, then sets the
        // bitmap as the view background behind the overlay.
        mLoading = false;
        ViewUtils.setViewBackground(this, new BitmapDrawable(getResources(), bitmap));
    }

    private void drawLoading(Canvas canvas) {
        if (!mLoading || mLoadingDrawable == null) {
            return;
        }
        // Centers the dots vertically in mRangeRect and horizontally around its center, with one
        // dot for each i from -1 to 1.
        int y = mRangeRect.top;
        y += (mRangeRect.height() - mLoadingDrawableSize) / 2;
        int y1 = y + mLoadingDrawableSize;
        int inset = (int) (mLoadingDrawableSize * 0.1f);
        for (int i = -1; i < 2; i++) {
            // For example, size 24 and spacing 12 put the dot centers at centerX-36, centerX and
            // centerX+36.
            int x = mRangeRect.centerX() + (mLoadingDrawableSpacing + mLoadingDrawableSize) * i;
            mLoadingDrawable.setBounds(x - mLoadingDrawableSize / 2, y, x + mLoadingDrawableSize / 2, y1);
            // The highlighted dot is drawn full size and opaque; the others are inset by 10% of
            // the size per side (2 px for 24) and drawn at alpha 102.
            if (i == mLoadingIndex) {
                mLoadingDrawable.setAlpha(255);
            } else {
                mLoadingDrawable.getBounds().inset(inset, inset);
                mLoadingDrawable.setAlpha(102);
            }
            mLoadingDrawable.draw(canvas);
        }

    }

    private void drawProgress(Canvas canvas) {
        if (DRAW_STATE_PROGRESS != mDrawState) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressStrokeWidth);
        mPaint.setColor(mOverlayProgressColor);
        // Maps progress to an x inside mRangeRect and shifts it by half the stroke, so at progress
        // 0 the whole line lies in the range rather than half under the left thumb.
        float progressX = mRangeRect.left + mRangeRect.width() * mProgress + mProgressStrokeWidth / 2f;
        canvas.drawLine(progressX, mRangeRect.top, progressX, mRangeRect.bottom, mPaint);
    }

    private void drawRect(Canvas canvas) {

        // Maps the left and right fractions to x positions; everything outside them, including the
        // thumb areas, is dimmed.
        float leftX = mRangeRect.left + mRangeRect.width() * mLeftRange;
        float rightX = mRangeRect.left + mRangeRect.width() * mRightRange;
        // 画mask部分
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mOverlayColor);
        canvas.drawRect(0, mRangeRect.top, leftX, mRangeRect.bottom, mPaint);
        canvas.drawRect(rightX, mRangeRect.top, getWidth(), mRangeRect.bottom, mPaint);

        // 画框部分
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mOverlayRectStrokeWidth);
        mPaint.setColor(mOverlayRectColor);
        // The half-stroke offset keeps the frame's top and bottom edges inside mRangeRect and
        // pushes its sides outward toward the thumbs.
        float offset = mOverlayRectStrokeWidth / 2f;
        canvas.drawRect(leftX - offset, mRangeRect.top + offset, rightX + offset, mRangeRect.bottom - offset, mPaint);
    }

    private void drawThumb(Canvas canvas) {
        // The left thumb ends at the left range x and the right thumb starts at the right range x.
        // With the default 0 and 1, they land at 0 and at the width minus the thumb width.
        int leftDrawableStartX = (int) (mRangeRect.left + mRangeRect.width() * mLeftRange - mLeftDrawableBounds.width());
        int rightDrawableStartX = (int) (mRangeRect.left + mRangeRect.width() * mRightRange);

        if (leftDrawableStartX < 0) {
            leftDrawableStartX = 0;
        }

        // Keeps the right thumb on the canvas; it uses the left thumb's width because both thumbs
        // share one width.
        if (rightDrawableStartX > canvas.getWidth() - mLeftDrawableBounds.width()) {
            rightDrawableStartX = canvas.getWidth() - mLeftDrawableBounds.width();
        }

        // Moving the bounds here also moves the touch hit areas that onTouchEvent uses.
        mLeftDrawableBounds.offsetTo(leftDrawableStartX, mRangeRect.top);
        mRightDrawableBounds.offsetTo(rightDrawableStartX, mRangeRect.top);
        if (mLeftDrawable != null) {
            mLeftDrawable.setBounds(mLeftDrawableBounds);
            mLeftDrawable.setState(DRAW_STATE_CUT_LEFT == mDrawState ? ColorUtils.PRESSED_ENABLED_STATES : ColorUtils.EMPTY_STATE);
            mLeftDrawable.draw(canvas);
        }
        if (mRightDrawable != null) {
            mRightDrawable.setBounds(mRightDrawableBounds);
            mRightDrawable.setState(DRAW_STATE_CUT_RIGHT == mDrawState ? ColorUtils.PRESSED_ENABLED_STATES : ColorUtils.EMPTY_STATE);
            mRightDrawable.draw(canvas);
        }
    }

    private void handleMoved(float eventX) {
        // Ignores positions outside mRangeRect, so the fractions computed below stay within 0 to
        // 1.
        if (eventX < mRangeRect.left || eventX > mRangeRect.right) {
            return;
        }
        if (mDrawState == DRAW_STATE_CUT_LEFT) {
            // Converts x to a fraction: left 20, width 200 and x 120 give 0.5. The left thumb is
            // capped at mRightRange - mMinRange, so with right 0.6 and min 0.2 it stops at 0.4.
            setLeftRange(Math.min((eventX - mRangeRect.left) / mRangeRect.width(), mRightRange - mMinRange), true);
        } else if (mDrawState == DRAW_STATE_CUT_RIGHT) {
            // The right thumb is held at least mMinRange past the left one.
            setRightRange(Math.max((eventX - mRangeRect.left) / mRangeRect.width(), mLeftRange + mMinRange), true);
        } else {
            setProgress((eventX - mRangeRect.left) / mRangeRect.width(), true);
        }
    }

    /**
     * isUserInput is true for touch-driven changes; otherwise it is whatever the caller passed to
     * the setters.
     */
    public interface OnViewRangeChangedListener {
        void onViewRangeChanged(VideoCutRangeView view, boolean isUserInput, float leftRange, float rightRange);

        void onViewProgressChanged(VideoCutRangeView view, boolean isUserInput, float progress);
    }

}
