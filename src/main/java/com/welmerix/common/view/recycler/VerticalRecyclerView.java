/*
 * Keeps mostly vertical drags inside this list while letting the parent take mostly horizontal
 * ones, by setting the parent's disallow-intercept flag before normal dispatch.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalRecyclerView extends RecyclerView
{
    private float startX = 0, startY = 0;

    public VerticalRecyclerView(Context context)
    {
        this(context, null);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e)
    {
        switch (e.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Coordinates are cut to whole pixels; the parent is blocked from the down event
                // on, until the movement shows a direction.
                startX = (int) e.getX();
                startY = (int) e.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) e.getX();
                int endY = (int) e.getY();
                float disX = Math.abs(endX - startX);
                float disY = Math.abs(endY - startY);
                // Compares total movement from the down point: from (100, 100) to (130, 110)
                // horizontal wins, 30 against 10, so the parent may intercept. Equal distances
                // also release the parent.
                if (disY > disX)
                {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                else
                {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gesture end leaves the parent blocked, the same state a new down sets.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
        // The result is always the RecyclerView's own dispatch; this override only changes the
        // parent's flag.
        return super.dispatchTouchEvent(e);
    }
}
