/*
 * onInterceptTouchEvent watches each gesture while selecting is enabled and a listener is set. It
 * records where the finger went down and which item lies there. Once a move goes past the touch
 * slop, more sideways than upright, from a start on an item, it starts sliding and takes over the
 * gesture. After that, onTouchEvent reports each new item under the finger as a range change until
 * up or cancel. Items are found by a hit test on the first RecyclerView child.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps the grid's RecyclerView. While selecting is enabled, a sideways drag that starts on an item
 * selects the range from that item to the one under the finger; an upright drag still scrolls.
 */
public class SlidingSelectLayout extends FrameLayout {

    public interface OnSlidingCheckListener {
        void onSlidingStart(int position);

        /**
         * The range from the start position to the current one, in drag order.
         */
        void onSlidingRangeChanged(int firstPosition, int lastPosition);

        void onSlidingEnd();

        default void onSlidingMove(int position) {
        }
    }

    /**
     * The distance in pixels a finger must travel before the move counts as a drag.
     */
    private final int touchSlop;
    private OnSlidingCheckListener listener;
    private boolean selectorEnable;
    private boolean sliding;
    /**
     * The down point in this layout's coordinates.
     */
    private float downX, downY;
    private int startPosition = RecyclerView.NO_POSITION;
    /**
     * The last position reported, so a move that stays over the same item reports nothing new.
     */
    private int lastPosition = RecyclerView.NO_POSITION;

    public SlidingSelectLayout(Context context) {
        this(context, null);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlidingCheckListener(OnSlidingCheckListener listener) {
        this.listener = listener;
    }

    public void setSelectorEnable(boolean enable) {
        this.selectorEnable = enable;
        if (!enable) {
            // Ending the slide here does not call onSlidingEnd.
            sliding = false;
        }
    }

    private RecyclerView findRecyclerView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
        }
        return null;
    }

    private int positionAt(float x, float y) {
        RecyclerView recyclerView = findRecyclerView();
        if (recyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        // findChildViewUnder takes coordinates in the RecyclerView's own space, so its offset
        // inside this layout is subtracted.
        View child = recyclerView.findChildViewUnder(x - recyclerView.getLeft(), y - recyclerView.getTop());
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!selectorEnable || listener == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                // NO_POSITION when the down lands in a gap or outside the list; such a gesture
                // never starts sliding.
                startPosition = positionAt(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // For example, with a touch slop of 24, a move of dx 30 and dy 10 starts sliding,
                // while dx 30 and dy 40 is upright and is left to the RecyclerView to scroll.
                if (!sliding && startPosition != RecyclerView.NO_POSITION && dx > touchSlop && dx > dy) {
                    sliding = true;
                    lastPosition = startPosition;
                    listener.onSlidingStart(startPosition);
                    listener.onSlidingRangeChanged(startPosition, startPosition);
                    // Returning true takes the gesture from the child, which gets a cancel; later
                    // events of the gesture go to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return sliding || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!sliding) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = positionAt(ev.getX(), ev.getY());
                // Gaps give NO_POSITION and keep the previous range.
                if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                    lastPosition = position;
                    listener.onSlidingMove(position);
                    // The start position comes first even when dragging backwards, so a start of
                    // 10 with the finger now on 4 reports (10, 4).
                    listener.onSlidingRangeChanged(startPosition, position);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both up and cancel end the slide and always report the end.
                sliding = false;
                listener.onSlidingEnd();
                return true;
            default:
                return true;
        }
    }
}
