/*
 * Turns touch events on the floating video window into drag moves and taps for an
 * OnFloatingTouchListener. Positions are tracked in raw screen coordinates, so deltas stay correct
 * while the window itself moves. A change smaller than the threshold on both axes is ignored, and
 * a release with no reported move counts as a click.
 */
package com.prisario.camerapro.gallery.module.video.play.floating;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lb.library.LogUtil;

public class FloatingViewGestureDetector implements View.OnTouchListener {
    private final OnFloatingTouchListener mOnFloatingTouchListener;
    /**
     * Raw screen position at the down event or at the last reported move; each delta is measured
     * from here.
     */
    private float mLastX, mLastY;
    /**
     * Computed lazily on the first down as the larger of 5 and the system touch slop; 0 means it
     * has not been computed yet.
     */
    private float mMinDistance;
    private boolean mMoved;

    public FloatingViewGestureDetector(OnFloatingTouchListener mOnFloatingTouchListener) {
        this.mOnFloatingTouchListener = mOnFloatingTouchListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOnFloatingTouchListener.onFingerDown();
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                if (mMinDistance == 0) {
                    int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (LogUtil.debug) {
                        Log.e("VideoFloatingSize", "touchSlop:" + touchSlop);
                    }
                    mMinDistance = Math.max(5, touchSlop);
                }
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float newX = event.getRawX();
                float newY = event.getRawY();

                // With a threshold of 8, a change of (5, 3) is ignored and the anchor stays put,
                // while (10, 0) is reported and moves the anchor. Deltas are truncated to int.
                if (Math.abs(newX - mLastX) < mMinDistance && Math.abs(newY - mLastY) < mMinDistance) {
                    break;
                }
                int mDeltaX = (int) (newX - mLastX);
                int mDeltaY = (int) (newY - mLastY);
                mLastX = newX;
                mLastY = newY;
                if (!mMoved) {
                    mMoved = true;
                }
                mOnFloatingTouchListener.onMove(v, mDeltaX, mDeltaY);
                break;
            case MotionEvent.ACTION_UP:
                mOnFloatingTouchListener.onFingerUp();
                // A click fires only if no move was reported since the down; ACTION_CANCEL calls
                // nothing, not even onFingerUp.
                if (!mMoved) {
                    mOnFloatingTouchListener.onClick(v);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        // Always consumes the event so the following MOVE and UP events of the gesture are
        // delivered here.
        return true;
    }

    public interface OnFloatingTouchListener {
        void onFingerDown();

        void onFingerUp();

        void onClick(View v);

        void onMove(View v, int deltaX, int deltaY);
    }
}
