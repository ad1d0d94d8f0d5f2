/*
 * Overlays a draggable fast-scroll thumb on a RecyclerView that uses a GridLayoutManager. The
 * thumb is an ImageView added in onFinishInflate and placed only through the top margin of one
 * shared LayoutParams object. When the list scrolls, ScrollListener maps the first visible row to
 * that margin. When the user drags the thumb, onTouchEvent maps the margin back to a row and
 * scrolls the grid there. The thumb fades in when a drag of the list starts and fades out two
 * seconds after list scrolling or a thumb drag ends.
 */
package com.welmerix.common.view.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmerix.common.DefaultResources;
import com.mirezo.library.DensityUtil;

public class FastScrollView extends FrameLayout
{
    /**
     * Y of the previous touch event during a thumb drag, or -1 when no drag is in progress; each
     * move measures its offset from it.
     */
    private float downY;
    /**
     * Fade the thumb's int alpha property between 0 and 255 over 500 ms; onTouchEvent reacts only
     * once the fade-in has reached 255.
     */
    private ObjectAnimator showAnimator, hideAnimator;
    private ImageView icon;
    /**
     * The single layout params of the thumb, shared by the drag and scroll code: only its
     * topMargin changes, and every change is pushed back with setLayoutParams.
     */
    private FrameLayout.LayoutParams lp;
    /**
     * True from a down event inside the thumb until up, cancel or outside; while set, onScrolled
     * leaves the thumb where the finger put it.
     */
    private boolean touchIcon;
    /**
     * Posted with a 2000 ms delay when list scrolling or a thumb drag ends, and removed when a new
     * thumb drag or list drag starts, so the thumb hides only after two quiet seconds.
     */
    private final HideRunnable autoHideRunnable;
    private final ScrollListener scrollListener;
    private OnFastScrollListener onFastScrollListener;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;

    public FastScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.downY = -1;
        this.touchIcon = false;
        this.autoHideRunnable = new HideRunnable();
        this.scrollListener = new ScrollListener();
    }

    @Override
    protected final void onDetachedFromWindow()
    {
        // Drops a pending hide so the fade-out does not start after the view leaves the window.
        removeCallbacks(autoHideRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onFinishInflate()
    {
        super.onFinishInflate();
        this.icon = new ImageView(getContext());
        // Wrap-content with zero margins puts the thumb at the top until a scroll or drag moves
        // it.
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.icon.setImageResource(DefaultResources.fastScrollIcon);
        this.icon.setPaddingRelative(DensityUtil.dp2px(getContext(), 15), 0, 0, 0);
        addView(icon, lp);

        // The thumb takes part in layout from the start, so its height is known to the margin
        // maths, but stays fully transparent until the first list drag fades it in.
        this.icon.setVisibility(VISIBLE);
        this.icon.setImageAlpha(0);
        this.showAnimator = ObjectAnimator.ofInt(icon, "alpha", 0, 255);
        showAnimator.setDuration(500);
        showAnimator.addListener(new ShowAnimatorListener());
        hideAnimator = ObjectAnimator.ofInt(icon, "alpha", 255, 0);
        hideAnimator.setDuration(500);
        hideAnimator.addListener(new HideAnimatorListener());
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        // Touches count only at full alpha; while hidden or partway through a fade every event
        // goes to the FrameLayout default handling.
        if (this.icon.getImageAlpha() == 255)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // Hit test against the thumb's bounds in this view's coordinates with strict
                    // comparisons, so a touch exactly on an edge misses. Returning true claims the
                    // gesture so later move and up events arrive here.
                    if (this.icon.getLeft() < event.getX() && this.icon.getRight() > event.getX() &&
                            this.icon.getTop() < event.getY() && this.icon.getBottom() > event.getY())
                    {
                        this.touchIcon = true;
                        this.downY = event.getY();
                        removeCallbacks(autoHideRunnable);
                        return true;
                    }
                    else
                    {
                        this.touchIcon = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // downY is set only by a down that hit the thumb, so moves from a touch that
                    // started elsewhere fall through.
                    if (downY != -1 && touchIcon)
                    {
                        if (onFastScrollListener != null)
                        {
                            onFastScrollListener.onFastScroll();
                        }
                        // The offset is taken from the previous event, not the down point, so each
                        // move adds only its own delta to the current topMargin.
                        float offset = event.getY() - downY;
                        downY = event.getY();
                        int newMargin = (int) (offset + lp.topMargin);
                        // Clamp to the track: with a view height of 1000, a thumb height of 100
                        // and a margin of 880, a further 60 px would give 940, which is cut back
                        // to 900.
                        if (newMargin < 0)
                        {
                            newMargin = 0;
                        }
                        if (newMargin + icon.getHeight() > getHeight())
                        {
                            newMargin = getHeight() - icon.getHeight();
                        }
                        this.lp.topMargin = newMargin;
                        this.icon.setLayoutParams(lp);
                        // Fraction of the track above the thumb, 0 at the top and 1 at the bottom.
                        float percent = newMargin / (float) (getHeight() - icon.getHeight());
                        int spanCount = this.gridLayoutManager.getSpanCount();
                        // Row count rounded up: 25 items in 3 spans give (25 + 2) / 3 = 9 rows.
                        int totalRow = (this.gridLayoutManager.getItemCount() + spanCount - 1) / spanCount;

                        View view = this.gridLayoutManager.findViewByPosition(gridLayoutManager.findFirstVisibleItemPosition());
                        if (view == null)
                        {
                            return true;
                        }
                        // Rows that can scroll out of view, found by taking the rows that fit on
                        // screen away from totalRow. This uses the height of the first visible
                        // child; with no child laid out the drag only moves the icon.
                        float scrollToTotalNum = totalRow - this.recyclerView.getHeight() / (float) view.getHeight();
                        // Example: 9 rows in a 1000 px list with 200 px rows give 4 scrollable
                        // rows; at percent 0.6 scrollToPos is 2 and realPercent 0.5. The leftover
                        // 0.1 of the range, 0.1 * 4 * 200 = 80 px, becomes bottomUnvisibleOffset,
                        // so the grid follows the thumb by pixels rather than whole rows.
                        int scrollToPos = (int) (percent * scrollToTotalNum);
                        float realPercent = scrollToPos / scrollToTotalNum;
                        int bottomUnvisibleOffset = 0;
                        if (realPercent < percent)
                        {
                            int pos = scrollToPos * spanCount;
                            // Measures the row at the target position; if it is not laid out, the
                            // first visible child's height is used instead.
                            View uncompleteView = this.gridLayoutManager.findViewByPosition(pos);
                            if (uncompleteView == null)
                            {
                                uncompleteView = this.gridLayoutManager.findViewByPosition(gridLayoutManager.findFirstVisibleItemPosition());
                            }
                            bottomUnvisibleOffset = (int) ((percent - realPercent) * scrollToTotalNum * uncompleteView.getHeight());
                        }
                        // A row index times spanCount is the adapter position of that row's first
                        // item; the negative offset pulls row 2 (position 6) 80 px above the top
                        // in the example.
                        this.gridLayoutManager.scrollToPositionWithOffset(scrollToPos * spanCount, -bottomUnvisibleOffset);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    // Ends only a drag that began on the thumb, resetting the drag state and
                    // scheduling the fade-out; other gestures go to the default handler.
                    if (touchIcon)
                    {
                        this.downY = -1;
                        this.touchIcon = false;
                        postDelayed(autoHideRunnable, 2000);
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnFastScrollListener(OnFastScrollListener onFastScrollListener)
    {
        this.onFastScrollListener = onFastScrollListener;
    }

    /**
     * The recycler's layout manager must already be a GridLayoutManager, or the cast throws; from
     * then on its scroll events drive the thumb.
     */
    public void setRecyclerView(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
        this.gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Starts the fade-out; HideAnimatorListener then sets the thumb GONE.
     */
    private class HideRunnable implements Runnable
    {

        @Override
        public final void run()
        {
            hideAnimator.start();
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener
    {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) // 滚动，需要显示icon
            {
                // Shown only when the content is taller than the list. Starting only from alpha 0
                // or a running fade-out keeps a shown icon from jumping back to transparent.
                if (recyclerView.computeVerticalScrollExtent() < recyclerView.computeVerticalScrollRange())
                {
                    if (icon.getImageAlpha() == 0 || hideAnimator.isStarted())
                    {
                        // Cancelling first keeps a running fade-out from competing with the
                        // fade-in over the same alpha.
                        hideAnimator.cancel();
                        showAnimator.start();
                    }
                }
                // Any list drag, whether or not there is content to scroll, cancels a pending
                // hide.
                removeCallbacks(autoHideRunnable);
            }
            else if (newState == RecyclerView.SCROLL_STATE_IDLE)
            {
                postDelayed(autoHideRunnable, 2000); // 延迟2秒消失
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            // During a thumb drag the finger sets the position, so the scroll events the drag
            // itself causes do not move the thumb.
            if (!touchIcon)
            {
                // 设置icon的移动
                int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
                View firstView = gridLayoutManager.findViewByPosition(firstVisible);
                if (firstView != null)
                {
                    int spanCount = gridLayoutManager.getSpanCount();
                    int totalRow = (gridLayoutManager.getItemCount() + spanCount - 1) / spanCount;
                    float scrollToTotalNum = totalRow - recyclerView.getHeight() / (float) firstView.getHeight();
                    // Inverse of the drag mapping: rows scrolled past, plus the hidden part of the
                    // first row, over the scrollable rows. With 3 spans, first position 6, a top
                    // of -80 and 200 px rows this is (2 + 0.4) / 4 = 0.6, so a 1000 px view with a
                    // 100 px thumb gets a margin of 540.
                    float percent = (firstVisible / spanCount + -firstView.getTop() / (float) firstView.getHeight()) / scrollToTotalNum;

                    lp.topMargin = (int) (percent * (getHeight() - icon.getHeight()));
                    icon.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Makes the thumb visible when a fade-in starts, undoing the GONE left by an earlier fade-out.
     */
    private class ShowAnimatorListener extends AnimatorListenerAdapter
    {
        @Override
        public void onAnimationStart(Animator animation, boolean isReverse)
        {
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the thumb out of layout once the fade-out ends.
     */
    private class HideAnimatorListener extends AnimatorListenerAdapter
    {
        @Override
        public void onAnimationEnd(Animator animation, boolean isReverse)
        {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Called on each move of a thumb drag, before the grid is scrolled.
     */
    public interface OnFastScrollListener
    {
        void onFastScroll();
    }
}
