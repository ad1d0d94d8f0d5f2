/*
 * Adds a draggable thumb at the right edge of a grid list that both tracks and drives scrolling.
 * ThumbScrollListener moves the thumb to match scroll progress, and a drag on the thumb maps its
 * position back to a row and offset; both go through topMargin, which dispatchDraw reads.
 * Visibility is thumbAlpha, faded by two 500 ms animators and hidden by autoHideRunnable 2000 ms
 * after scrolling or dragging stops. Both mappings read gridLayoutManager, set only when a
 * GridLayoutManager is passed to setLayoutManager.
 */
package com.welmerix.common.view.recycler;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.DensityUtil;
import com.welmerix.common.DefaultResources;
import androidx.appcompat.content.res.AppCompatResources;

public class FastScrollRecyclerView extends EmptyRecyclerView {
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Thumb top in pixels; a drag keeps it within 0 to getHeight() - thumbHeight.
     */
    private int topMargin = 0;
    private boolean touchIcon;
    /**
     * -1 marks no drag in progress.
     */
    private float downY = -1;
    private Drawable thumb;
    private RectF thumbRect = new RectF();
    /**
     * Ranges 0 to 255; 0 hides the thumb and makes it ignore touches.
     */
    private int thumbAlpha = 0;
    private GridLayoutManager gridLayoutManager;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    private AutoHideRunnable autoHideRunnable = new AutoHideRunnable();
    private ThumbScrollListener scrollListener = new ThumbScrollListener();
    public FastScrollRecyclerView(Context context) {
        super(context);
        init();
    }
    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void hideThumb() {
        // Hides at once without fading, dropping any pending fade-out.
        removeCallbacks(autoHideRunnable);
        setThumbAlpha(0);
    }
    private void init() {
        thumb = AppCompatResources.getDrawable(getContext(), DefaultResources.fastScrollThumb);
        thumbWidth = DensityUtil.dpToPx(getContext(), 34.0f);
        thumbHeight = DensityUtil.dpToPx(getContext(), 48.0f);
        addOnScrollListener(scrollListener);
        // The property name makes the animator call setThumbAlpha by reflection, which is why that
        // setter is public.
        showAnimator = ObjectAnimator.ofInt(this, "thumbAlpha", 0, 255);
        showAnimator.setDuration(500);
        hideAnimator = ObjectAnimator.ofInt(this, "thumbAlpha", 255, 0);
        hideAnimator.setDuration(500);
    }
    private void showThumb() {
        removeCallbacks(autoHideRunnable);
        // Cancels a running fade-out so full alpha isn't overwritten, then restarts the 2000 ms
        // hide timer.
        hideAnimator.cancel();
        setThumbAlpha(255);
        postDelayed(autoHideRunnable, 2000L);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the thumb overlays the items; the bounds set here are the
        // ones touch hit-testing reads.
        super.dispatchDraw(canvas);
        thumb.setBounds(getWidth() - thumbWidth, topMargin, getWidth(), topMargin + thumbHeight);
        thumb.setAlpha(thumbAlpha);
        thumb.draw(canvas);
    }
    @Override
    protected void onAdapterDataChanged() {
        // Data changes alter the row count behind topMargin, so the thumb is hidden until the next
        // scroll.
        hideThumb();
    }
    @Override
    protected final void onDetachedFromWindow() {
        // Drops the pending fade-out so it doesn't run after detach.
        removeCallbacks(autoHideRunnable);
        super.onDetachedFromWindow();
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            thumbRect.set(thumb.getBounds());
            // Touches on an invisible thumb pass to the list.
            touchIcon = ((thumbRect.contains(event.getX(), event.getY())) && (thumbAlpha != 0));
        } else {
            touchIcon = false;
        }
        // Returning true on ACTION_DOWN makes the framework send the rest of the gesture to
        // onTouchEvent, so touchIcon stays true through the drag.
        return touchIcon || super.onInterceptTouchEvent(event);
    }
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (touchIcon) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downY = event.getY();
                    removeCallbacks(autoHideRunnable);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (downY != -1) {
                        float delta = event.getY() - downY;
                        downY = event.getY();
                        // The thumb moves by the finger's delta since the last event, then is
                        // clamped to the view.
                        topMargin = (int) (delta + topMargin);
                        if (topMargin < 0) {
                            topMargin = 0;
                        }
                        if (topMargin + thumbHeight > getHeight()) {
                            topMargin = getHeight() - thumbHeight;
                        }
                        // Fraction of the thumb's travel; e.g. height 1000 and thumbHeight 96 with
                        // topMargin 452 give 0.5.
                        float percent = ((float) topMargin) / (getHeight() - thumbHeight);

                        // Map the thumb position to a row and an offset inside that row
                        int spanCount = gridLayoutManager.getSpanCount();
                        // Rows, rounding up: 100 items in 3 spans give 34.
                        int count = (gridLayoutManager.getItemCount() + spanCount - 1) / spanCount;

                        View firstView = gridLayoutManager.findViewByPosition(gridLayoutManager.findFirstVisibleItemPosition());
                        if (firstView == null) {
                            break;
                        }
                        // Scrollable rows, taking every row as tall as the first visible view: 34
                        // rows of 100px in a 1000px view give 24.
                        float realCount = count - ((float) getHeight() / firstView.getHeight());

                        // Whole row reached; the fractional remainder becomes a pixel offset. E.g.
                        // percent 0.52 of 24 is 12.48, so row 12 (position 36) with the row
                        // scrolled 0.02 * 24 * 100 = 48px up.
                        int desPitch = (int) (percent * realCount);
                        float reachedPercent = (float) desPitch / realCount;
                        int inPitch = 0;
                        if (reachedPercent < percent) {
                            View rowView = gridLayoutManager.findViewByPosition(desPitch * spanCount);
                            if (rowView == null) {
                                // If the target row isn't laid out, the first visible row's height
                                // is used instead.
                                rowView = gridLayoutManager.findViewByPosition(gridLayoutManager.findFirstVisibleItemPosition());
                            }
                            inPitch = (int) ((percent - reachedPercent) * realCount * rowView.getHeight());
                        }
                        gridLayoutManager.scrollToPositionWithOffset(desPitch * spanCount, -inPitch);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP: {
                    // Ends the drag and restarts the 2000 ms hide timer.
                    downY = -1;
                    removeCallbacks(autoHideRunnable);
                    postDelayed(autoHideRunnable, 2000L);
                    break;
                }
            }
        }
        // Consumes thumb gestures so the list itself doesn't scroll under the finger.
        return touchIcon || super.onTouchEvent(event);
    }
    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) layout;
        }
        super.setLayoutManager(layout);
    }
    @SuppressLint("AnimatorKeep")
    public void setThumbAlpha(int alpha) {
        if (thumbAlpha != alpha) {
            thumbAlpha = alpha;
            invalidate();
        }
    }
    private class AutoHideRunnable implements Runnable {
        @Override
        public final void run() {
            hideAnimator.start();
        }
    }
    private class ThumbScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // Fades in only when content is taller than the view and the thumb is hidden; a
                // pending hide is cancelled while the user drags.
                if (recyclerView.computeVerticalScrollExtent() < recyclerView.computeVerticalScrollRange() &&
                        thumbAlpha == 0) {
                    showAnimator.start();
                }
                removeCallbacks(autoHideRunnable);
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                postDelayed(autoHideRunnable, 2000L);
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Skipped during a thumb drag, where topMargin already follows the finger.
            if (!touchIcon && gridLayoutManager != null) {
                int items = gridLayoutManager.findFirstVisibleItemPosition();
                View firstView = gridLayoutManager.findViewByPosition(items);
                if (firstView != null) {
                    // Move the thumb to match the current scroll position
                    int spanCount = gridLayoutManager.getSpanCount();
                    int count = (gridLayoutManager.getItemCount() + spanCount - 1) / spanCount;
                    float realCount = count - ((float) recyclerView.getHeight() / firstView.getHeight());
                    int top = firstView.getTop();
                    // First visible row plus the part of it scrolled off, over scrollable rows:
                    // item 37 in 3 spans with top -50 and height 100 gives (12 + 0.5) / 24 ≈ 0.52,
                    // so topMargin ≈ 0.52 * 904 = 470.
                    float realRow = (items / spanCount + -(float) top / firstView.getHeight()) / realCount;

                    topMargin = (int) (realRow * (getHeight() - thumbHeight));
                    // Any scroll shows the thumb at full alpha at once and restarts the hide
                    // timer.
                    showThumb();
                }
            }
        }
    }
}
