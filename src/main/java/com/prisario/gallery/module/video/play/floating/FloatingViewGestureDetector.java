/*
 * Turns raw touch events on the floating window into drag and tap callbacks for an
 * OnFloatingTouchListener. ACTION_DOWN records the start point and clears the moved flag. Each
 * ACTION_MOVE that travels far enough on either axis reports the step and moves the reference
 * point forward. ACTION_UP reports a click only when no move was reported since the down, and a
 * single reference point is shared by every view the detector is attached to.
 */
package com.prisario.gallery.module.video.play.floating;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mirezo.library.Logger;

public class FloatingViewGestureDetector implements View.OnTouchListener {
    private final OnFloatingTouchListener mOnFloatingTouchListener;
    private float mLastX;
    private float mLastY;
    /**
     * Computed on the first ACTION_DOWN as the larger of 5 and the scaled touch slop, then kept
     * for this detector's lifetime; 0 means it has not been computed yet.
     */
    private float mMinDistance;
    private boolean mMoved;

    public FloatingViewGestureDetector(OnFloatingTouchListener onFloatingTouchListener) {
        mOnFloatingTouchListener = onFloatingTouchListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOnFloatingTouchListener.onTouchDown();
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                if (mMinDistance == 0) {
                    int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Logger.DEBUG)
                        Log.e("VideoFloatingSize", "touchSlop:" + touchSlop);
                    mMinDistance = Math.max(5, touchSlop);
                }
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Either axis reaching the threshold is enough: with a threshold of 8, a move of
                // (3, 9) passes. Smaller moves add up, because the reference point stays put until
                // one passes.
                if (Math.abs(rawX - mLastX) >= mMinDistance || Math.abs(rawY - mLastY) >= mMinDistance) {
                    // The cast truncates toward zero while the reference point takes the exact raw
                    // position, so the fractional part of each step is dropped.
                    int dx = (int) (rawX - mLastX);
                    int dy = (int) (rawY - mLastY);
                    mLastX = rawX;
                    mLastY = rawY;
                    if (!mMoved)
                        mMoved = true;
                    mOnFloatingTouchListener.onMove(v, dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                mOnFloatingTouchListener.onTouchUp();
                if (!mMoved)
                    mOnFloatingTouchListener.onClick(v);
                break;
        }
        // Consuming every event keeps the rest of the gesture flowing to this listener.
        return true;
    }

    public interface OnFloatingTouchListener {

        void onTouchDown();

        void onTouchUp();

        void onMove(View v, int dx, int dy);

        void onClick(View v);
    }
}
